/*
 * Tells Moxy to build a new BoxDetails view state for BoxDetailsPresenter whenever one is
 * requested.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BoxDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `BoxDetails$View$$State`()
}

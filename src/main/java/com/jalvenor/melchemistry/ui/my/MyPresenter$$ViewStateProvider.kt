/*
 * Supplies Moxy with a fresh My view state for every MyPresenter instance.
 */
package com.jalvenor.melchemistry.ui.my

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `My$View$$State`()
}

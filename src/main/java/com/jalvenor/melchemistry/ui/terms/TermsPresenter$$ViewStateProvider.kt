/*
 * Gives Moxy a fresh Terms view state for each TermsPresenter it creates.
 */
package com.jalvenor.melchemistry.ui.terms

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TermsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `Terms$View$$State`()
}

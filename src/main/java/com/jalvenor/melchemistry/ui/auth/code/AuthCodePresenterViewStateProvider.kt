package com.jalvenor.melchemistry.ui.auth.code

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider and the generated view state by their class names
class `AuthCodePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new generated state object for this presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `AuthCode$View$$State`()
}

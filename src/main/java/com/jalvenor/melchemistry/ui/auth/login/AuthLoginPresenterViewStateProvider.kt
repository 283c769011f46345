/*
 * Hands Moxy the view-state class for AuthLogin.View, through which the presenter's view calls
 * pass.
 */
package com.jalvenor.melchemistry.ui.auth.login

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthLoginPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthLogin$View$$State`()
    }
}

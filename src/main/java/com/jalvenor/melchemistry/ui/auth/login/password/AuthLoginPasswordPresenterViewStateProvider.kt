/*
 * Gives Moxy a fresh `AuthLoginPassword$View$$State` whenever the password sign-in presenter needs
 * its view state.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthLoginPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthLoginPassword$View$$State`()
    }
}

/*
 * Hands Moxy a new `AuthConfirmation$View$$State` on each request, so the confirmation presenter's
 * commands can be replayed.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthConfirmationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthConfirmation$View$$State`()
    }
}

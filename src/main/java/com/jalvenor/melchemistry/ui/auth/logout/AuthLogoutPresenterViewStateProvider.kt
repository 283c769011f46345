/*
 * Supplies Moxy with a fresh `AuthLogout$View$$State` each time the logout presenter asks for a
 * view state.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthLogoutPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthLogout$View$$State`()
    }
}

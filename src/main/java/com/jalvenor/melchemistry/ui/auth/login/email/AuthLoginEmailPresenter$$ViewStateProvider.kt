/*
 * Supplies Moxy with a new AuthLoginEmail$View$$State object each time getViewState is called.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthLoginEmailPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthLoginEmail$View$$State`()
    }

}

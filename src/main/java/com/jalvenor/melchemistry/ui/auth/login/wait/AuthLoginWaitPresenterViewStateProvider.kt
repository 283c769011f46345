/*
 * Returns a new `AuthLoginWait$View$$State` to Moxy for the code-wait presenter on each request.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthLoginWaitPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthLoginWait$View$$State`()
    }
}

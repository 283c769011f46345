/*
 * Gives Moxy a new AuthProfile view state whenever an AuthProfilePresenter is created.
 */
package com.jalvenor.melchemistry.ui.profile

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AuthProfile$View$$State`()
}

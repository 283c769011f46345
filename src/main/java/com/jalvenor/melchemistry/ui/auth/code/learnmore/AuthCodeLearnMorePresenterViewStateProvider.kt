/*
 * Hands Moxy a new, empty view state for the presenter on each getViewState call.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthCodeLearnMorePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthCodeLearnMore$View$$State`()
    }
}

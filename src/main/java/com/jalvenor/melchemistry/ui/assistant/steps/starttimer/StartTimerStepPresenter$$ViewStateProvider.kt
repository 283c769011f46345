/*
 * Gives Moxy a fresh StartTimerStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.starttimer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartTimerStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `StartTimerStep$View$$State`()
    }
}

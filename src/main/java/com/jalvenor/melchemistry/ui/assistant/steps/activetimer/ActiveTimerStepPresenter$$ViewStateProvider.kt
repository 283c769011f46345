/*
 * Gives Moxy a fresh ActiveTimerStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ActiveTimerStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ActiveTimerStep$View$$State`()
    }
}

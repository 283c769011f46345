/*
 * Gives Moxy a new ActionStep view state for each ActionStepPresenter, recording its view
 * commands.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ActionStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ActionStep$View$$State`()
    }
}

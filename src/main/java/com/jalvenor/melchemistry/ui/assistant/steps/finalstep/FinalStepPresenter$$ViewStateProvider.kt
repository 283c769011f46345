/*
 * Gives Moxy a fresh FinalStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FinalStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `FinalStep$View$$State`()
    }
}

package com.jalvenor.melchemistry.ui.assistant.steps.prepare

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a fresh PrepareStep view state object each time one is requested.
 */
class `PrepareStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `PrepareStep$View$$State`()
    }
}

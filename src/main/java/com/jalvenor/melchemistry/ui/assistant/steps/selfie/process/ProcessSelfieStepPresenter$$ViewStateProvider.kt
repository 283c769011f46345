/*
 * Gives Moxy a fresh ProcessSelfieStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.process

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProcessSelfieStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ProcessSelfieStep$View$$State`()
}

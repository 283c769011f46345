/*
 * Gives Moxy a fresh TakeSelfieStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.take

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TakeSelfieStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TakeSelfieStep$View$$State`()
}

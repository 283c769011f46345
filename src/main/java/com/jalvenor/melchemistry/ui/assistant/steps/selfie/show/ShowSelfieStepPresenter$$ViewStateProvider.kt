/*
 * Gives Moxy a fresh ShowSelfieStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShowSelfieStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ShowSelfieStep$View$$State`()
}

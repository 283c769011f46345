/*
 * Creates a fresh `VideoStep$View$$State` for Moxy each time the video step presenter asks for its
 * view state.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VideoStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `VideoStep$View$$State`()
    }
}

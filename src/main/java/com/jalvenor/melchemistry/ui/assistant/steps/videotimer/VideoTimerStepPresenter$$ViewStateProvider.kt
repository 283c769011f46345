/*
 * Supplies Moxy with the view state for the video-timer step presenter by building a new
 * VideoTimerStep$View$$State on each call.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Defines view state of [VideoTimerStep.Presenter]
 */
class `VideoTimerStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `VideoTimerStep$View$$State`()
    }
}

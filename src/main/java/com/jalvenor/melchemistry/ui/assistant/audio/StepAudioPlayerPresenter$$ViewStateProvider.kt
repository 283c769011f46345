package com.jalvenor.melchemistry.ui.assistant.audio

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StepAudioPlayerPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call returns a new state object that records view commands and replays them to views
     * that attach later.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StepAudioPlayer$View$$State`()
    }

}

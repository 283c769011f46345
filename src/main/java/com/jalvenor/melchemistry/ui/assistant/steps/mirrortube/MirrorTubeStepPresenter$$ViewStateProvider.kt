package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a fresh MirrorTubeStep view state object each time one is requested.
 */
class `MirrorTubeStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MirrorTubeStep$View$$State`()
}

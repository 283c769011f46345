package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a fresh MirrorTubeSelectStep view state object each time one is requested.
 */
class `MirrorTubeSelectStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MirrorTubeSelectStep$View$$State`()
}

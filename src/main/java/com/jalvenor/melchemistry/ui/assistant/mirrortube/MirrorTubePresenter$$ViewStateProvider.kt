/*
 * Gives Moxy a new MirrorTube view state for each MirrorTubePresenter, recording its view
 * commands.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MirrorTubePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MirrorTube$View$$State`()
}

/*
 * Gives Moxy a new LongExposureSave view state for each LongExposureSavePresenter, recording its
 * view commands.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LongExposureSavePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `LongExposureSave$View$$State`()
}

/*
 * Returns a fresh `TakePhotoStep$View$$State` to Moxy for the take-photo step presenter each time
 * one is asked for.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TakePhotoStepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TakePhotoStep$View$$State`()
}

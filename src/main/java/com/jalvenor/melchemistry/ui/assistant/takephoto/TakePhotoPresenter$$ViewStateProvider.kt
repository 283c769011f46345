/*
 * Supplies Moxy with a new `TakePhoto$View$$State` for the take-photo presenter on every request.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TakePhotoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TakePhoto$View$$State`()
}

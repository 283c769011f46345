/*
 * Tells Moxy to back OpenSettingsPresenter with a new OpenSettings view state each time one is
 * requested.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OpenSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `OpenSettings$View$$State`()
    }
}

/*
 * Tells moxy which view state to use for CameraPermissionsPresenter. Each call to getViewState
 * returns a new CameraPermissions$View$$State.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CameraPermissionsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CameraPermissions$View$$State`()
    }

}

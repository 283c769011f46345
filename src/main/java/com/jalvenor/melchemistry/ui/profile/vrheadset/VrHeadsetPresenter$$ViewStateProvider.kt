/*
 * Gives Moxy a fresh VrHeadset view state for each VrHeadsetPresenter it creates.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VrHeadsetPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `VrHeadset$View$$State`()
}

/*
 * Gives Moxy a fresh StarterKit view state for each StarterKitPresenter it creates.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StarterKitPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `StarterKit$View$$State`()
}

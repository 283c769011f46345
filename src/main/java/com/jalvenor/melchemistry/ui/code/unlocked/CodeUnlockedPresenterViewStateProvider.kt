/*
 * Tells Moxy to back CodeUnlockedPresenter with a new CodeUnlocked view state on each request.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CodeUnlockedPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CodeUnlocked$View$$State`()
    }
}

/*
 * Tells Moxy to back EnterCodePresenter with a new EnterCode view state on each request.
 */
package com.jalvenor.melchemistry.ui.code.enter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EnterCodePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `EnterCode$View$$State`()
    }
}

/*
 * Tells Moxy to back MelCodeInfoPresenter with a new MelCodeInfo view state on each request.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MelCodeInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MelCodeInfo$View$$State`()
    }
}

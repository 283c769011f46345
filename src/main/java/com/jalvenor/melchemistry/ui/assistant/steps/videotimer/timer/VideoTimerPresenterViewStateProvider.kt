/*
 * Supplies Moxy with the view state that this presenter's view calls pass through.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VideoTimerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `VideoTimer$View$$State`()

}

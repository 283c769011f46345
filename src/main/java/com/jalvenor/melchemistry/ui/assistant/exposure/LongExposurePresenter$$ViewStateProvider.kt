/*
 * Gives Moxy a new LongExposure view state for each LongExposurePresenter, recording its view
 * commands.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LongExposurePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `LongExposure$View$$State`()
}

/*
 * Gives Moxy a fresh ExposureStep view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExposureStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ExposureStep$View$$State`()
    }
}

/*
 * Gives Moxy a new ExperimentDetails view state for the experiment details presenter on each call.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExperimentDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ExperimentDetails$View$$State`()
}

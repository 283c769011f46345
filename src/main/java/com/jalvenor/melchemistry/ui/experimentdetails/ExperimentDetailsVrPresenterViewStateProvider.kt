/*
 * The VR presenter of experiment details gets a new view state of the shared Vr type on each call.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import com.jalvenor.melchemistry.ui.vr.`Vr$View$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExperimentDetailsVrPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `Vr$View$$State`()
}

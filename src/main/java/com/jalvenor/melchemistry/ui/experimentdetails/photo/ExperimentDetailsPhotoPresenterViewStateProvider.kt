/*
 * Gives Moxy a new ExperimentDetailsPhoto view state for the photo presenter on each call.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExperimentDetailsPhotoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ExperimentDetailsPhoto$View$$State`()
}

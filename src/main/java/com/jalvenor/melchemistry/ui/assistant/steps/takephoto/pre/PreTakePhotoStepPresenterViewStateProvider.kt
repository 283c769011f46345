/*
 * Gives Moxy a newly created `PreTakePhotoStep$View$$State` each time it asks for this presenter's
 * view state.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PreTakePhotoStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PreTakePhotoStep$View$$State`()
}

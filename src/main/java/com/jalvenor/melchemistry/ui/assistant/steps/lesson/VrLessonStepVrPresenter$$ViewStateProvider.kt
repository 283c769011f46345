/*
 * Returns a new Vr$View$$State on each request, so this presenter reuses the shared VR screen's
 * view state.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import com.jalvenor.melchemistry.ui.vr.`Vr$View$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VrLessonStepVrPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Vr$View$$State`()
    }
}

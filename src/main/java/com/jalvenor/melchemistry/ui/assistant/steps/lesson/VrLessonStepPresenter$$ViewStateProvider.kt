/*
 * Gives Moxy a new VrLessonStep$View$$State on each request, which queues and replays this
 * presenter's view commands.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VrLessonStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `VrLessonStep$View$$State`()
    }
}

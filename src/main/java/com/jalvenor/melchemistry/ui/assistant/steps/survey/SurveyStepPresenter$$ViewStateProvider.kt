/*
 * Hands Moxy a new `SurveyStep$View$$State` on each request, so the survey step presenter can
 * record and replay view commands.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SurveyStepPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SurveyStep$View$$State`()
    }
}

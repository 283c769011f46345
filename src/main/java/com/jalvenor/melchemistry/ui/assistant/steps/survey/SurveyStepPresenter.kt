/*
 * Handles the survey step's two answers. Each answer logs an analytics event tagged with the
 * experiment id. It then stores the answer on the parent as an ExperimentWorkState and asks the
 * parent for the matching final step.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.ExperimentWorkState
import moxy.InjectViewState

/**
 * "It works" leads to the final step with the rate panel, "it doesn't work" to the final step with
 * the sorry panel.
 */
@InjectViewState
class SurveyStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : SurveyStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    override fun worksClicked() {
        sendEvent("surveyItWorksTapped")
        // The work state is set before the final step is requested, so the state is already in
        // place when needFinalStepAndRate runs.
        parent.experimentWorkState = ExperimentWorkState.Works
        parent.needFinalStepAndRate()
    }

    override fun doesNotWorksClickClicked() {
        sendEvent("surveyItDoesNotWorkTapped")
        // The same order applies here: the state is set first, then needFinalStepAndSorry is
        // called.
        parent.experimentWorkState = ExperimentWorkState.DoesNotWork
        parent.needFinalStepAndSorry()
    }

    /**
     * Every survey event carries the experiment id as its single parameter.
     */
    private fun sendEvent(name: String) {
        analytics.event(name)
            .putString("experimentId", assistant.experimentId)
            .send()
    }
}

package com.jalvenor.melchemistry.ui.assistant.steps.prepare

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import moxy.InjectViewState

/**
 * Lists what to prepare in advance or take from the set; the step text is the list title.
 */
@InjectViewState
class PrepareStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    assistant: Assistant,
    step: AssistantPreparatoryStep
) : PrepareStep.Presenter(resources, analytics, assistant, step) {

    override fun getTitle(): String = step.text

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.showItems(step.items)
    }
}

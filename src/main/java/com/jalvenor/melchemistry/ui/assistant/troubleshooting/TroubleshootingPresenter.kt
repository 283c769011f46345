/*
 * Fills the view from an AssistantStepTroubleshooting when it first attaches. Each helpful answer
 * is logged with the experiment id and step number from StepInfo. Both back and the don't-give-up
 * back button close the view.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import moxy.InjectViewState

/**
 * Shows a step's problem and asks whether it helped: yes thanks, no offers the "don't give up"
 * block with support.
 */
@InjectViewState
class TroubleshootingPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val stepInfo: Troubleshooting.StepInfo,
    private val troubleshooting: AssistantStepTroubleshooting
) : Troubleshooting.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A null title or text is shown as an empty string.
        view.updateTexts(troubleshooting.title.orEmpty(), troubleshooting.text.orEmpty())
        val imageUrl = troubleshooting.imageUrl
        // A null or blank image URL skips showImage entirely.
        if (imageUrl.isNotNullOrBlank()) {
            view.showImage(imageUrl)
        }
        // The helpful buttons are shown every time the view first attaches, after the texts and
        // image.
        view.showHelpfulButtons()
    }

    override fun helpfulYesClicked() {
        sendEvent("troubleshootingHelpfulYesTapped")
        view.showHelpfulThanks()
    }

    override fun helpfulNoClicked() {
        sendEvent("troubleshootingHelpfulNoTapped")
        view.showHelpfulSorry()
    }

    override fun dontGiveUpBackClicked() {
        view.close()
    }

    override fun backPressed() {
        view.close()
    }

    /**
     * Both parameters come from StepInfo, so every event here names the experiment and the step.
     */
    private fun sendEvent(name: String) {
        analytics.event(name)
            .putString("experimentId", stepInfo.experimentId)
            .putString("stepNumber", stepInfo.stepNumber)
            .send()
    }
}

/*
 * Extends the shared action-step presenter with two optional extras read from the step content: a
 * troubleshooting button when troubleshooting data exists, and an audio player when the
 * explanation audio URL is non-blank. Both are added after the base UI refresh. A troubleshooting
 * tap logs an analytics event and then routes to the troubleshooting screen with the assistant and
 * step identifiers.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import moxy.InjectViewState

/**
 * An action step: the base description/media plus its troubleshooting button and audio
 * explanation, when the step has them.
 */
@InjectViewState
class ActionStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : ActionStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    /**
     * The base refresh runs first, and these extras are added on top of it.
     */
    override fun updateUi() {
        super.updateUi()

        step.content.troubleshooting?.let {
            // A null or blank buttonTitle falls back to the localized assistant_troubleshooting
            // string. For example, a title of "" shows the generic label.
            view.showTroubleshootingButton(it.buttonTitle.takeIf { title -> title.isNotNullOrBlank() }
                ?: resources.getString(R.string.assistant_troubleshooting))
        }

        val audioUrl = step.content.explanationAudioUrl
        if (audioUrl.isNotNullOrBlank()) {
            // A missing image URL is passed as an empty string, never null.
            view.showAudioPlayer(audioUrl, step.content.imageUrl.orEmpty())
        }
    }

    override fun troubleshootingClicked() {
        // Returns without logging or routing when the step has no troubleshooting data.
        val troubleshooting = step.content.troubleshooting ?: return
        analytics.event("troubleshootingTapped")
            .putString("experimentId", assistant.experimentId)
            .putString("stepNumber", step.number)
            .send()
        // The analytics event is sent before navigation starts.
        router.showTroubleshooting(
            assistant.productId,
            assistant.experimentId,
            assistant.title,
            step.number,
            step.orderId,
            troubleshooting
        )
    }
}

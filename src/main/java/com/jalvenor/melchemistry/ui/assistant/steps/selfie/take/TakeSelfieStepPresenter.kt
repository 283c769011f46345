/*
 * Takes the selfie. Take and retake both open the photo picker. A returned photo is stored as
 * parent.selfie, shown, and switches the button to retake. The button choice reads the parent's
 * selfie, so a non-empty selfie from earlier shows retake on first attach.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.take

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import moxy.InjectViewState

/**
 * Takes the selfie through the picker and keeps it in the assistant's state.
 */
@InjectViewState
class TakeSelfieStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : TakeSelfieStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updateButton()
    }

    private fun updateButton() {
        // A null or empty selfie shows take; anything else shows retake.
        if (parent.selfie?.isNotEmpty == true) view.showRetakeButton() else view.showTakeButton()
    }

    override fun takeTapped() {
        photoRouter.takePhoto()
    }

    override fun retakeTapped() {
        photoRouter.takePhoto()
    }

    override fun photoTaked(photo: AssistantPhoto) {
        parent.selfie = photo
        view.showActionImage(photo.url, true)
        updateButton()
    }

    /**
     * Cancelling leaves the stored selfie and the button unchanged.
     */
    override fun photoCanceled() {
    }
}

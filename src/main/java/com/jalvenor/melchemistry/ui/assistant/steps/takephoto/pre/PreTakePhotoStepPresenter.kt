/*
 * Handles the take-photo tap of the pre-photo step. It reads the upload status of the assistant's
 * experiment once and asks the parent to open either the photo step alone or the photo step with a
 * picker. The subscription is handed to addDisposable. photoUpload is the only dependency kept in
 * this class; the rest are passed to the base presenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager

import moxy.InjectViewState

@InjectViewState
class PreTakePhotoStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    val photoUpload: PhotoUploadManager,
    assistant: Assistant,
    step: AssistantActionStep
) : PreTakePhotoStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    override fun takePhotoTapped() {
        // Acts on the first status only: later status changes (sending, sent) must not move the
        // pager again.
        addDisposable(
            photoUpload.statusFor(assistant.experimentId).take(1).subscribe { status ->
                if (status.isEmpty) {
                    parent.needTakePhotoStepAndPicker()
                } else {
                    parent.needTakePhotoStep()
                }
            }
        )
    }
}

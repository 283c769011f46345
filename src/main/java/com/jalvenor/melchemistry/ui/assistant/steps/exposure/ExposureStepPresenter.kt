/*
 * Handles the long-exposure step. Open and retry both route to the full-screen capture. The image
 * URI it returns is stored and shown, and share uses that stored URI. A separate callback shows a
 * toast when the image is saved to the gallery.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import android.content.res.Resources
import android.net.Uri
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import moxy.InjectViewState

/**
 * Opens the full-screen long exposure, then shows the image it returns with open, retry and share.
 */
@InjectViewState
class ExposureStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : ExposureStep.Presenter(resources, analytics, videos, clock, assistant, step), ExposureStep.RouterPresenter {

    /**
     * Null until the first capture, and replaced by each later one. shareTapped does nothing while
     * it is null.
     */
    private var imageUri: Uri? = null

    override fun openTapped() {
        router.openFullscreen()
    }

    override fun retryTapped() {
        router.openFullscreen()
    }

    override fun shareTapped() {
        imageUri?.let(router::shareImage)
    }

    override fun longExposureImageTaken(uri: Uri) {
        imageUri = uri
        view.showLongExposureImage(uri)
    }

    override fun imageSavedToGallery() {
        view.showImageSavedToast()
    }
}

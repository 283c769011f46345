/*
 * Decides between video and image for the mirror-tube step, based on whether the animation URL is
 * non-blank. It reflects that choice on the open button after each UI refresh. On tap it builds an
 * AssistantPhoto from the matching URL and opens it full screen.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import moxy.InjectViewState

/**
 * Opens the step's own animation (as a video) or image in the mirror-tube view.
 */
@InjectViewState
class MirrorTubeStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : MirrorTubeStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    /**
     * Recomputed from the step content on every read.
     */
    private val isVideo: Boolean get() = !step.content.descriptionAnimationUrl.isNullOrBlank()

    override fun updateUi() {
        super.updateUi()
        view.updateOpenButton(isVideo)
    }

    override fun openTapped() {
        val photo = if (isVideo) {
            // The animation URL is prepared with false and 1920, then passed through
            // getCachedOrRealUrl before being wrapped as Video media.
            val url = videos.prepareVideoUrl(step.content.descriptionAnimationUrl.orEmpty(), false, 1920)
            AssistantPhoto(videos.getCachedOrRealUrl(url), media = ImagePicker.Media.Video)
        } else {
            // In the image case, a missing image URL becomes an empty string.
            AssistantPhoto(step.content.imageUrl.orEmpty())
        }
        router.openFullscreen(photo)
    }
}

/*
 * Ties the video view to the step's visibility and to the presenter's end. The URL is worked out
 * again on every show, and the view is released on hide and on destroy.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import moxy.InjectViewState

/**
 * Plays the step's explanation video while the step is visible and releases it when hidden.
 */
@InjectViewState
class VideoStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val videos: VideoManager,
    assistant: Assistant,
    step: AssistantActionStep
) : VideoStep.Presenter(resources, analytics, assistant, step) {

    /**
     * A getter, so each show resolves the URL afresh. The explanation URL (empty when null) goes
     * through prepareVideoUrl first, then through getCachedOrRealUrl.
     */
    private val videoUrl: String
        get() = videos.getCachedOrRealUrl(videos.prepareVideoUrl(step.content.explanationVideoUrl.orEmpty()))

    override fun visibilityChanged(isVisibleToUser: Boolean) {
        super.visibilityChanged(isVisibleToUser)
        if (isVisibleToUser) view.showVideo(videoUrl) else view.releaseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases on destroy as well, which covers a presenter that ends while its step is still
        // visible.
        view.releaseVideo()
    }
}

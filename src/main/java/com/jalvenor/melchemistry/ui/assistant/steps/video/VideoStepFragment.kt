/*
 * Hosts the video step. A player view in the fragment layout plays the URL that the presenter
 * sends through showVideo, driven by a single VideoStepPlayerController. Moxy creates
 * VideoStepPresenter through providePresenter, using the fragment arguments plus analytics and
 * videos from core, and binds it to injectedPresenter. Both showVideo and releaseVideo free the
 * current controller first, so the fragment never holds more than one.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.util.BundleUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VideoStepFragment : BaseStep.Fragment<VideoStep.ViewPresenter>(), VideoStep.View {

    @InjectPresenter
    lateinit var injectedPresenter: VideoStepPresenter

    override fun getPresenter(): VideoStep.ViewPresenter = injectedPresenter

    @ProvidePresenter
    fun providePresenter(): VideoStepPresenter {
        val assistant: Assistant = BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments)
        val step: AssistantActionStep = BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments)
        return VideoStepPresenter(
            resources, core.analytics, core.videos,
            assistant,
            step
        )
    }

    /**
     * Null while no video is shown; replaced on each showVideo call and cleared by releaseVideo.
     */
    private var videoController: VideoStepPlayerController? = null

    override fun provideLayout() = R.layout.fr_assistant_step_video

    override fun showVideo(videoUrl: String) {
        // Releasing first means a repeated showVideo does not leave the earlier controller
        // unreleased.
        releaseVideoController()

        // The non-null assertion requires the fragment's view to exist whenever Moxy delivers
        // showVideo.
        view!!.findViewById<PlayerView>(R.id.vVideoPlayer).also {
            videoController = VideoStepPlayerController(it, videoUrl)
        }
    }

    override fun releaseVideo() {
        releaseVideoController()
    }

    private fun releaseVideoController() {
        videoController?.let { it.release() }
        videoController = null
    }
}

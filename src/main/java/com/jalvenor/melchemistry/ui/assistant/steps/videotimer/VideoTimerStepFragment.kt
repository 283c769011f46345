/*
 * Shows a video step with a timer. It builds its presenter from the fragment arguments and hosts
 * the timer as a child fragment. It owns at most one video player controller at a time. When the
 * player reports the video size, the fragment turns it into an orientation and passes it to the
 * presenter. The player and its URL last only as long as the view, since onDestroyView releases
 * both.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer

import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.video.VideoStepPlayerController
import com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer.VideoTimer
import com.jalvenor.melchemistry.ui.widget.aspect.Aspect
import com.jalvenor.melchemistry.ui.widget.aspect.AspectFixedSide
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.view.Layouts
import kotlinx.android.synthetic.main.fr_assistant_step_video_timer.view.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VideoTimerStepFragment : BaseStep.Fragment<VideoTimerStep.ViewPresenter>(),
    VideoTimerStep.View {

    /**
     * URL the live controller plays, or null when there is none, so the next showVideo always
     * builds a player.
     */
    private var currentVideoUrl: String? = null

    /**
     * Player bound to vVideoPlayer of the current view; it is replaced for each new URL and
     * released before the view is destroyed.
     */
    private var videoController: VideoStepPlayerController? = null

    @InjectPresenter
    lateinit var injectedPresenter: VideoTimerStepPresenter

    override fun getPresenter(): VideoTimerStep.ViewPresenter = injectedPresenter

    @ProvidePresenter
    fun providePresenter(): VideoTimerStepPresenter {
        // Both values come from the arguments set in VideoTimerStep.newFragment; if a value is
        // missing or has another type, the cast throws.
        val assistant = BundleUtils.getExtra(
            "com.jalvenor.ASSISTANT",
            arguments
        ) as Assistant
        val step = BundleUtils.getExtra(
            "com.jalvenor.ASSISTANT_STEP",
            arguments
        ) as AssistantActionStep

        return VideoTimerStepPresenter(
            resources,
            core.analytics,
            core.clock,
            core.timers,
            core.videos,
            assistant,
            step
        )
    }

    override fun provideLayout(): Int = R.layout.fr_assistant_step_video_timer

    override fun showTimer(params: TimerParams, otherTimerIds: List<String>) {
        val newFragment = VideoTimer.newFragment(params, otherTimerIds)
        // Each call replaces whatever timer fragment sits in vTimerContainer, so a repeated
        // command rebuilds the timer instead of adding a second one.
        childFragmentManager.beginTransaction()
            .replace(R.id.vTimerContainer, newFragment)
            .commit()
    }

    override fun updateTimerDescription(visible: Boolean, description: String) {
        // The view!! calls here and below expect the view to exist; any call made without a view
        // throws.
        view!!.vDescriptionLabel.isVisible = visible
        view!!.vDescriptionLabel.text = description
    }

    override fun updateOtherTimersWidget(visible: Boolean) {
        view!!.vWaitOtherTimerWidget.isVisible = visible
    }

    override fun showVideo(videoUrl: String) {
        // A repeat of the same URL, such as a replayed showVideo, keeps the running player instead
        // of restarting it.
        if (videoUrl == currentVideoUrl) {
            return
        }

        currentVideoUrl = videoUrl
        // The old player is released before the new one takes the same player view.
        releaseVideoController()

        val videoPlayerView = view!!.vVideoPlayer
        videoController = VideoStepPlayerController(videoPlayerView, videoUrl).apply {
            // For example, width 1920 and height 1080 give Horizontal, while 1080 by 1920 or a
            // square 720 by 720 give Vertical.
            videoSizeChanged = { width, height ->
                if (width > height) {
                    getPresenter().videoOrientationDetected(VideoTimerStep.VideoOrientation.Horizontal)
                } else {
                    getPresenter().videoOrientationDetected(VideoTimerStep.VideoOrientation.Vertical)
                }
            }
        }
    }

    override fun releaseVideo() {
        releaseVideoController()
        currentVideoUrl = null
    }

    override fun hideVideoLayout() {
        // Only alpha changes, so the container keeps its place in the layout and the player inside
        // it is not released.
        view!!.vVideoAspectContainer.alpha = 0f
    }

    override fun showVerticalVideoLayout() {
        view!!.vVideoAspectContainer.alpha = 1f
        // Vertical layout: the height fills the parent, the aspect is 2x3 and the fixed side is
        // chosen automatically.
        Layouts.setHeightMatchParent(view!!.vVideoAspectContainer)
        view!!.vVideoAspectContainer.aspect =
            Aspect.Aspect2x3
        view!!.vVideoAspectContainer.fixedSide =
            AspectFixedSide.Auto
    }

    override fun showHorizontallVideoLayout() {
        view!!.vVideoAspectContainer.alpha = 1f
        // Horizontal layout: the height wraps its content, the aspect is 3x2 and the width is the
        // fixed side.
        Layouts.setHeightWrapContent(view!!.vVideoAspectContainer)
        view!!.vVideoAspectContainer.aspect =
            Aspect.Aspect3x2
        view!!.vVideoAspectContainer.fixedSide =
            AspectFixedSide.Width
    }

    override fun onDestroyView() {
        // The player is bound to this view, so a recreated view needs a new player.
        releaseVideo()
        super.onDestroyView()
    }

    /**
     * Does nothing when there is no controller; clearing the field stops a released player from
     * being released a second time.
     */
    private fun releaseVideoController() {
        videoController?.release()
        videoController = null
    }

}

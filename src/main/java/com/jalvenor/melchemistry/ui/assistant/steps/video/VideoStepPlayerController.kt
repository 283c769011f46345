/*
 * Drives the video player for an assistant step on top of BasePlayerController. The content frame
 * stays transparent until the first frame renders. Tapping the full-screen layer starts playback,
 * and two buttons seek ten seconds back or forward while briefly showing a label. Visibility
 * listeners, the toast timer and playback state all end in updateVisibility, which reads the
 * shared fields controllerVisibility, toastVisible and initialized. That method decides which
 * controls show, and clips under 15 seconds get a reduced set.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.ui.widget.videoplayer.BasePlayerController
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerProgressWidget
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerState
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.view.Layouts

class VideoStepPlayerController(view: PlayerView, videoUrl: String)
    : BasePlayerController(view, PlayerState(), videoUrl, false, false) {

    private val contentFrame: View = view.findViewById(R.id.exo_content_frame)
    private val vProgress2: PlayerProgressWidget = view.findViewById(R.id.vProgress2)
    private val vBackwardButton: View = view.findViewById(R.id.vBackwardButton)
    private val vForwardButton: View = view.findViewById(R.id.vForwardButton)
    private val vLabelsContainer: View = view.findViewById(R.id.vLabelsContainer)
    private val vVideoElapsedLabel: TextView = view.findViewById(R.id.vVideoElapsedLabel)
    private val vVideoDurationLabel: TextView = view.findViewById(R.id.vVideoDurationLabel)
    private val vToastLabel: TextView = view.findViewById(R.id.vToastLabel)

    private val vFullScreenView: ClickableFrameLayout = view.findViewById(R.id.vFullScreenView);

    /**
     * Only onRenderedFirstFrame sets this, to true, and nothing in this class clears it.
     */
    var isFirstFrameRendered: Boolean = false
        private set

    /**
     * Receives only width and height on each size change, while rotation and pixel ratio are
     * dropped.
     */
    var videoSizeChanged: ((width: Int, height: Int) -> Unit)? = null

    // The base constructor may call overridden methods before the views above are set
    private var initialized: Boolean = false

    /**
     * Starts at 0, which equals View.VISIBLE, so vProgress stays hidden until the listener reports
     * otherwise.
     */
    private var controllerVisibility: Int = 0

    private var toastVisible: Boolean = false
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this controller.
     */
    private val toastHandler: Handler = Handler()

    init {
        initialized = true

        mView.setControllerVisibilityListener(object : PlayerControlView.VisibilityListener {
            override fun onVisibilityChange(visibility: Int) {
                controllerVisibility = visibility
                updateVisibility()
            }
        })

        // Hides the surface until the first frame renders, then onRenderedFirstFrame restores full
        // alpha.
        contentFrame.alpha = 0f

        mPlayer.addVideoListener(object : VideoListener {
            override fun onRenderedFirstFrame() {
                contentFrame.alpha = 1f
                isFirstFrameRendered = true
            }

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                videoSizeChanged?.let { action ->
                    action(width, height)
                }
            }
        })

        vFullScreenView.behavior = ClickableBehaviors.childrenAlpha(vPlayButton!!)
        // This tap target is disabled once playback has started, as set in updateVisibility.
        vFullScreenView.setOnClickListener {
            play()
        }

        vBackwardButton.setOnClickListener {
            // Seeks by 10,000 ms, so from position 4,000 this passes -6,000 to seekTo.
            seekTo(mPlayer.currentPosition - 1000 * 10)
            mView.showController()
            showToast(mView.context.getString(R.string.video_seek_backward))
        }

        vForwardButton.setOnClickListener {
            seekTo(mPlayer.currentPosition + 1000 * 10)
            mView.showController()
            showToast(mView.context.getString(R.string.video_seek_forward))
        }

        // Applies the first real layout, because calls made during base construction returned
        // early.
        updateVisibility()
    }

    override fun updateProgress(progress: Float) {
        super.updateProgress(progress)

        if (!initialized) {
            return
        }

        vProgress2.setProgress(progress)

        val currentPosition = mPlayer.currentPosition;

        // Labels refresh only for a positive position that differs from mState.position, so at
        // position 0 they keep their previous text.
        if (currentPosition > 0 && currentPosition != mState.position) {
            vVideoElapsedLabel.text = DateUtil.getTimeString(currentPosition)
            vVideoDurationLabel.text = String.format("/%s", DateUtil.getTimeString(mPlayer.duration))
        }
    }

    private fun showToast(message: String) {
        vToastLabel.text = message
        toastVisible = true

        // Clearing pending callbacks restarts the one-second timer, so repeated seeks keep the
        // label up one second past the last tap.
        toastHandler.removeCallbacksAndMessages(null)
        toastHandler.postDelayed({
            hideToast()
        }, 1000)
    }

    private fun hideToast() {
        toastHandler.removeCallbacksAndMessages(null)
        toastVisible = false
        updateVisibility()
    }

    override fun onPlayerEnded() {
        super.onPlayerEnded()
        reset()
    }

    override fun updateVisibility() {
        super.updateVisibility()
        if (!initialized) {
            return
        }

        // For example, a 12,000 ms clip counts as short, which drops the bottom margin to 0 and
        // hides the seek buttons, labels and toast.
        val isShort: Boolean = isReady() && mPlayer.duration < 15000

        Layouts.setBottomMarginPx(vProgress2, if (isShort) 0 else Dp.toPx(72))

        val isStarted = isReady() && wasStarted()
        val isAdvanceControlsVisible = !isShort;

        // Once started, the overlay stops taking taps and no longer triggers play().
        vFullScreenView.isEnabled = !isStarted;
        vFullScreenView.isClickable = !isStarted;

        // The thin vProgress shows only while the controller is hidden, whereas vProgress2 shows
        // whenever playback has started.
        updateVisibility(vProgress, isStarted && controllerVisibility != View.VISIBLE)
        updateVisibility(vProgress2, isStarted)
        updateVisibility(vBackwardButton, isStarted && isAdvanceControlsVisible)
        updateVisibility(vForwardButton, isStarted && isAdvanceControlsVisible)
        updateVisibility(vLabelsContainer, isStarted && isAdvanceControlsVisible)
        updateVisibility(vToastLabel, isStarted && toastVisible && isAdvanceControlsVisible)
        // This controller never shows the loading indicator.
        updateVisibility(vLoadingProgress, false)
    }

}

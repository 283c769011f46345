/*
 * Controls a video shown in a cell: the content frame stays transparent until the first frame
 * renders, and that event is recorded in isFirstFrameRendered. A tap on the controls container
 * toggles mute. The PlayerView controller is enabled only when the layout has that container.
 * Controls are kept shown, and the mute button is updated after each base visibility pass.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer

import android.view.View
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import com.jalvenor.melchemistry.R

class CellVideoPlayerController @JvmOverloads constructor(
    view: PlayerView,
    state: PlayerState,
    videoUrl: String,
    startOnReady: Boolean = true,
) : BasePlayerController(view, state, videoUrl, startOnReady, true) {

    private val contentFrame = view.findViewById<View>(R.id.exo_content_frame)
    private val controlsContainer = view.findViewById<View>(R.id.vControlsContainer)

    var isFirstFrameRendered = false
        private set

    init {
        // Without a controls container, the PlayerView's built-in controller is turned off.
        if (controlsContainer != null) {
            controlsContainer.setOnClickListener { onControlsContainerClick() }
            mView.useController = true
        } else {
            mView.useController = false
        }

        // Only the video frame is hidden, so the controls stay visible, and the layout must
        // contain exo_content_frame.
        contentFrame.alpha = 0f
        mPlayer.addVideoListener(object : VideoListener {
            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {}

            override fun onRenderedFirstFrame() {
                contentFrame.alpha = 1f
                // Set once and never cleared by this class.
                isFirstFrameRendered = true
            }
        })

        showControlsAlways()
    }

    override fun onPlayerReady() {
        super.onPlayerReady()

        showControlsAlways()
    }

    internal fun onControlsContainerClick() {
        toggleMute()
    }

    override fun updateVisibility() {
        // Controls are forced shown before the base pass, and the mute button is set after it so
        // the base cannot override it.
        showControlsAlways()
        super.updateVisibility()
        updateVisibility(vMuteButton, true)
    }
}

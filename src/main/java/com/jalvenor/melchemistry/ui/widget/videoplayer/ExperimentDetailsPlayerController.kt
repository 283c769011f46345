/*
 * Drives the video player on the experiment details screen: elapsed and duration labels, a rewind
 * widget, previous/next buttons, and background and foreground control layers over a black content
 * frame. Three flags track playback: started (set in play), rendered (set on the first rendered
 * frame) and ended (set in onPlayerEnded). Each flag feeds updateVisibility, which works out which
 * controls show. updateProgress keeps the labels and the rewind widget in step with the player
 * position on each call. The rewind listener seeks while the user drags, and the onGoPrev,
 * onGoNext, onPaused and onProgress callbacks let the owner react.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.DateUtil

class ExperimentDetailsPlayerController(view: PlayerView,
                                        state: PlayerState,
                                        videoUrl: String)
    : BasePlayerController(view, state, videoUrl,
        false, false) {

    internal val vVideoElapsedLabel
            = view.findViewById<TextView>(R.id.vVideoElapsedLabel)
    internal val vVideoDurationLabel
            = view.findViewById<TextView>(R.id.vVideoDurationLabel)
    internal val vRewindWidget
            = view.findViewById<PlayerRewindWidget>(R.id.vRewindWidget)
    private val vBackgroundControls = view.findViewById<View>(R.id.vBackgroundControls)
    private val vForegroundControls = view.findViewById<View>(R.id.vForegroundControls)

    private val vGoPrevButton = view.findViewById<View>(R.id.vGoPrevButton)
    private val vGoNextButton = view.findViewById<View>(R.id.vGoNextButton)

    private val vContentFrame = view.findViewById<View>(R.id.exo_content_frame)

    /**
     * The setter reruns updateVisibility so the button's enabled state changes as soon as the flag
     * is assigned.
     */
    var canGoPrev: Boolean = true
        set(value) {
            field = value
            updateVisibility()
        }

    var canGoNext: Boolean = true
        set(value) {
            field = value
            updateVisibility()
        }

    var onGoPrev: (() -> Unit)? = null
    var onGoNext: (() -> Unit)? = null
    var onPaused: (() -> Unit)? = null

    var onProgress: (() -> Unit)? = null

    private var rendered = false
    private var playingStarted = false
    private var playingEnded = false

    // Pauses playback while the user drags the rewind widget and restores it afterwards
    private val rewindListener = object: PlayerRewindWidget.Listener {

        // Holds playWhenReady from the start of the drag, so releasing the widget restores the
        // earlier state instead of always resuming.
        private var playingOnStartRewind = false

        override fun onRewindStart() {
            playingOnStartRewind = mPlayer.playWhenReady
            mPlayer.playWhenReady = false
        }

        override fun onRewind(progress: Float, fromUser: Boolean) {
            if (fromUser) {
                // Maps the widget fraction onto the duration, e.g. 0.25 with a duration of 120000
                // seeks to 30000.
                val to = (progress * mPlayer.duration).toLong()
                mPlayer.seekTo(to)
                vVideoElapsedLabel.text = DateUtil.getTimeString(to)
            }
        }

        override fun onRewindStop() {
            mPlayer.playWhenReady = playingOnStartRewind
        }
    }

    /**
     * Stays false until init has assigned the view fields, so updateVisibility can tell when they
     * are still unassigned.
     */
    private var initialized = false

    init {

        // Subscribe for rewind events
        vRewindWidget.addListener(rewindListener)

        vContentFrame.setBackgroundColor(Color.BLACK)

        // Must come before updateVisibility below, or that call would return early and leave the
        // controls in their layout state.
        initialized = true

        updateVisibility()

        // The frame stays invisible until onRenderedFirstFrame makes it opaque, so no empty black
        // frame shows before the video has a picture.
        vContentFrame.alpha = 0f
        mPlayer.addVideoListener(object: VideoListener {
            override fun onRenderedFirstFrame() {
                vContentFrame.alpha = 1f
                rendered = true
                updateUi()
            }

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            }
        })

        vGoPrevButton.setOnClickListener {
            onGoPrev?.invoke()
        }

        vGoNextButton.setOnClickListener {
            onGoNext?.invoke()
        }
    }

    override fun play() {

        // The flag is set before delegating so it is already true while super.play() runs.
        playingStarted = true

        super.play()
    }

    override fun pause() {

        super.pause()

        onPaused?.invoke()
    }

    override fun onPlayerEnded() {

        playingEnded = true

        super.onPlayerEnded()
    }

    override fun updateProgress() {
        super.updateProgress()

        val progress = mPlayer.currentPosition
        // Labels only change when the position is above zero and differs from the position held in
        // mState.
        if (progress > 0 && progress != mState.position) {
            vVideoElapsedLabel.text = DateUtil.getTimeString(progress)
            vVideoDurationLabel.text = DateUtil.getTimeString(mPlayer.duration)
            vRewindWidget.setProgress(
                progress.toFloat() / mPlayer.duration
            )

            onProgress?.invoke()
        }
    }

    override fun updateVisibility() {
        super.updateVisibility()

        // Returns early while the fields above may still be unassigned.
        if (!initialized)
            return

        updateVisibility(vVideoElapsedLabel, wasStarted())
        updateVisibility(vVideoDurationLabel, wasStarted())
        updateVisibility(vRewindWidget, wasStarted())

        updateVisibility(vProgress, false)

        // The background layer needs every condition: playback started, first frame rendered, not
        // ended, and ready. The foreground layer below does not wait for play().
        vBackgroundControls.visibility = if (playingStarted && rendered && !playingEnded && isReady()) View.VISIBLE else View.GONE
        vForegroundControls.visibility = if (playingEnded || !rendered || !isReady()) View.GONE else View.VISIBLE

        vGoPrevButton.isEnabled = canGoPrev
        vGoNextButton.isEnabled = canGoNext

        updateVisibility(vGoPrevButton, isReady())
        updateVisibility(vGoNextButton, isReady())
    }
}

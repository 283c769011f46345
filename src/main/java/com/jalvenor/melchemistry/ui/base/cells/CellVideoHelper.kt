/*
 * Runs video inside a list cell that stacks a thumbnail image, an optional first-frame image and a
 * PlayerView. bind stores Data, loads both images and calls updateVideo. updateVideo plays only
 * while the cell is resumed, enabled and not paused, with a non-blank URL; otherwise it pauses.
 * The companion holds one PlayerState shared by every new controller and a weak link to the last
 * registered controller. Starting or preparing a video in one cell therefore releases the
 * controller another cell left behind.
 */
package com.jalvenor.melchemistry.ui.base.cells

import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.videoplayer.CellVideoPlayerController
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerState
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import java.lang.ref.WeakReference

class CellVideoHelper(
    private val vThumbnailImage: ImageView,
    private val vFirstFrameImage: ImageView?,
    private val vVideoPlayer: PlayerView
) {

    companion object {
        private var lastPlayerState: PlayerState? = null
        private var lastPlayerControllerLink: WeakReference<CellVideoPlayerController>? = null

        /**
         * Created muted on first use, and again after releaseVideo clears it.
         */
        private val playerState: PlayerState
            get() {
                if (lastPlayerState == null) {
                    lastPlayerState = PlayerState()
                    lastPlayerState?.isMute = true
                }
                return lastPlayerState!!
            }

        /**
         * Releases the last registered controller if it is still reachable. It also drops the
         * shared state, so the next controller gets a fresh muted one.
         */
        fun releaseVideo() {
            lastPlayerControllerLink?.get()?.release()
            lastPlayerControllerLink = null
            lastPlayerState = null
        }
    }


    private var isResumed = true
    private var playerController: CellVideoPlayerController? = null

    var isVideoEnabled = false
        set(value) {
            if (field != value) {
                field = value
                // Disabling a playing cell releases its controller. If a frame had rendered, the
                // first-frame image is shown over the now-hidden player.
                if (!value && !isVideoPaused) {
                    if (playerController?.isFirstFrameRendered == true) {
                        vFirstFrameImage?.visibility = View.VISIBLE
                    }
                    stopVideo()
                }
                updateVideo()
            }
        }
    var isVideoPaused = false
        set(value) {
            if (field != value) {
                field = value
                updateVideo()
            }
        }
    private var data: Data? = null
    var onError: (() -> Unit)? = null

    fun bind(data: Data) {
        this.data = data

        // Hides the previous item's player before loading; updateVideo may show it again.
        // INVISIBLE keeps the first-frame image's layout space.
        vVideoPlayer.visibility = View.GONE
        vFirstFrameImage?.visibility = View.INVISIBLE

        updateThumbnail()
        updateFirstFrame()
        updateVideo()
    }

    private fun updateThumbnail() {
        data?.let { data ->
            ImageUtils.into(vThumbnailImage)
                .from(data.thumbnailUrl)
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .onError { onError?.invoke() }
                .cacheMemoryScaled()
                .load()
        }
    }

    private fun updateFirstFrame() {
        data?.let { data ->
            vFirstFrameImage?.let { vFirstFrameImage ->
                data.firstFrameUrl?.let { firstFrameUrl ->
                    ImageUtils.into(vFirstFrameImage)
                        .from(firstFrameUrl)
                        .placeholder(android.R.color.transparent)
                        .error(android.R.color.transparent)
                        .onError { onError?.invoke() }
                        .cacheMemoryScaled()
                        .load()
                }
            }
        }
    }

    private fun updateVideo() {
        data?.let { data ->
            if (data.videoUrl.isNotNullOrBlank() && isResumed && isVideoEnabled && !isVideoPaused) {
                playVideo(data.videoUrl)
            } else {
                pauseVideo()
            }
        }
    }

    private fun playVideo(videoUrl: String) {
        // With no controller, isReleased() yields null, and null != false is true, so a new
        // controller is built. A URL change also builds one; otherwise the existing controller
        // resumes.
        if (playerController?.videoUrl != videoUrl || playerController?.isReleased() != false) {
            stopVideo()
            // playerController is null here, so any reachable controller from another cell is
            // released.
            stopPreviousVideo()

            playerController =
                CellVideoPlayerController(vVideoPlayer, playerState, videoUrl)
            vVideoPlayer.visibility = View.VISIBLE
            setPreviousVideo()
        } else {
            resumeVideo()
        }
    }

    private fun setPreviousVideo() {
        lastPlayerControllerLink = playerController?.let { WeakReference(it) }
    }

    private fun resumeVideo() {
        playerController?.play()
        vVideoPlayer.visibility = View.VISIBLE
    }

    private fun pauseVideo() {
        playerController?.pause()
    }

    private fun stopVideo() {
        playerController?.release()
        playerController = null
        vVideoPlayer.visibility = View.GONE
    }

    private fun stopPreviousVideo() {
        lastPlayerControllerLink?.get()?.let { controller ->
            if (controller != playerController) {
                controller.release()
                lastPlayerControllerLink = null
            }
        }
    }

    /**
     * Builds a controller without making the player visible and ignores isVideoEnabled and
     * isVideoPaused. A later playVideo with the same URL takes the resume path, which shows the
     * player.
     */
    fun prepareVideo() {
        data?.let { data ->
            if (data.videoUrl.isNotNullOrBlank() && isResumed) {
                if (playerController?.videoUrl != data.videoUrl || playerController?.isReleased() != false) {
                    stopVideo()
                    stopPreviousVideo()

                    playerController =
                        CellVideoPlayerController(
                            vVideoPlayer,
                            playerState,
                            data.videoUrl,
                            false
                        )
                    setPreviousVideo()
                }
            }
        }
    }

    fun onResume() {
        isResumed = true
        updateVideo()
    }

    /**
     * Releases rather than pauses. onResume then finds no controller and builds a new one through
     * playVideo.
     */
    fun onPause() {
        isResumed = false
        stopVideo()
    }

    /**
     * A null firstFrameUrl skips the first-frame load.
     */
    data class Data(
        val thumbnailUrl: String,
        var firstFrameUrl: String?,
        val videoUrl: String
    )

}

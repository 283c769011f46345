// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a player fragment with no YouTube service behind it; it keeps the video id and play state and calls the listeners, fetching nothing.
package com.google.android.youtube.player

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * initialize() reports success on the main thread with a player. A fragment recreated from saved state hands out
 * a player that still has the saved video id, with wasRestored = true. The view is a plain black surface.
 */
class YouTubePlayerSupportFragment : Fragment(), YouTubePlayer.Provider {

    private var player: Player? = null
    private var restoredVideoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoredVideoId = savedInstanceState?.getString(KEY_VIDEO_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setBackgroundColor(Color.BLACK) }

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        Handler(Looper.getMainLooper()).post {
            val videoId = player?.videoId ?: restoredVideoId
            val newPlayer = Player(videoId)
            player = newPlayer
            listener.onInitializationSuccess(this, newPlayer, videoId != null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (player?.videoId ?: restoredVideoId)?.let { outState.putString(KEY_VIDEO_ID, it) }
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    private class Player(var videoId: String?) : YouTubePlayer {
        private var isPlaying = false
        private var playbackListener: YouTubePlayer.PlaybackEventListener? = null
        private var stateListener: YouTubePlayer.PlayerStateChangeListener? = null

        override fun loadVideo(videoId: String) {
            this.videoId = videoId
            stateListener?.onLoading()
            stateListener?.onLoaded(videoId)
            stateListener?.onVideoStarted()
            isPlaying = true
            playbackListener?.onPlaying()
        }

        override fun pause() {
            if (isPlaying) {
                isPlaying = false
                playbackListener?.onPaused()
            }
        }

        override fun release() {
            isPlaying = false
            playbackListener = null
            stateListener = null
        }

        override fun setPlaybackEventListener(listener: YouTubePlayer.PlaybackEventListener?) {
            playbackListener = listener
        }

        override fun setPlayerStateChangeListener(listener: YouTubePlayer.PlayerStateChangeListener?) {
            stateListener = listener
        }
    }

    companion object {
        private const val KEY_VIDEO_ID = "video_id"

        fun newInstance() = YouTubePlayerSupportFragment()
    }
}

/*
 * Shows a video thumbnail with a play button and, on request, swaps in an embedded YouTube player
 * fragment. It reports playback to a Listener. newInstance stores the video id and onCreate reads
 * it back. onViewCreated loads the thumbnail and wires the button, which only notifies the
 * listener. The player starts only when playVideo is called, which adds the player child fragment
 * and initializes it. After a configuration change, a restored player fragment is initialized
 * again. Player callbacks become videoStarted and videoStopped calls.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer.youtube

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.ImageUtils

class YoutubeFragment : BaseFragment() {

    /**
     * Set only when player initialization succeeds, so the pause and release calls do nothing
     * until then.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Read from the arguments in onCreate; the thumbnail URLs and loadVideo both depend on that
     * having run.
     */
    private lateinit var videoId: String
    var listener: Listener? = null

    companion object {
        private const val KEY_VIDEO_ID = "video_id"

        /**
         * Use this to create the fragment: onCreate throws IllegalArgumentException when the
         * video_id argument is absent.
         */
        fun newInstance(videoId: String) = YoutubeFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_VIDEO_ID, videoId)
            }
        }
    }

    override fun provideLayout() = R.layout.fr_youtube

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoId = arguments?.getString(KEY_VIDEO_ID) ?: throw IllegalArgumentException()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The max-resolution thumbnail is tried first; the standard-definition URL is used only
        // from the error callback below.
        val imageUrl = "https://i1.ytimg.com/vi/$videoId/maxresdefault.jpg"
        val imageUrlFallback = "https://i1.ytimg.com/vi/$videoId/sddefault.jpg"

        ImageUtils.into(view.findViewById(R.id.vImage))
                .from(imageUrl)
                .cacheOnlyDisk()
                .onError {
                    // The fallback is loaded only while the view exists and still holds vImage;
                    // requireView would otherwise throw.
                    if (isViewCreated && requireView().findViewById<ImageView>(R.id.vImage) != null) {
                        ImageUtils.into(requireView().findViewById(R.id.vImage))
                                .from(imageUrlFallback)
                                .cacheOnlyDisk()
                                .load()
                    }
                }
                .load()


        // Tapping play only notifies the listener; the player itself appears only when playVideo
        // is called.
        view.findViewById<ClickableFrameLayout>(R.id.vPlayButton)
                .apply {
                    setBehavior(ClickableBehaviors.childrenAlpha())
                    setOnClickListener {
                        listener?.playClicked()
                    }
                }

        // Start in thumbnail mode: player container gone, play button visible.
        updateUi(false)

        // True only when restoring saved state; if the child manager brought back a player
        // fragment, the player UI is shown and the fragment is initialized again.
        if (savedInstanceState?.let { true } != null) {
            // After a configuration change the player fragment is restored by the child fragment manager
            (childFragmentManager.findFragmentById(R.id.vPlayerContainer) as? YouTubePlayerSupportFragment)?.let { youTubePlayerSupportFragment ->
                updateUi(true)
                initializeYoutube(youTubePlayerSupportFragment)
            }
        }
    }

    /**
     * Needs a created view, because updateUi calls requireView. Each call replaces whatever is in
     * the container with a new player fragment.
     */
    fun playVideo() {
        updateUi(true)
        val playerSupportFragment = YouTubePlayerSupportFragment.newInstance()
        childFragmentManager.beginTransaction()
                .replace(R.id.vPlayerContainer, playerSupportFragment)
                .commit()

        initializeYoutube(playerSupportFragment)
    }

    private fun updateUi(playerIsVisible: Boolean) {
        // The thumbnail stays visible in both modes; only the container and the play button swap
        // visibility.
        requireView().findViewById<FrameLayout>(R.id.vPlayerContainer).visibility = if (playerIsVisible) View.VISIBLE else View.GONE
        requireView().findViewById<ClickableFrameLayout>(R.id.vPlayButton).visibility = if (playerIsVisible) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.vImage).visibility = View.VISIBLE
    }

    private fun initializeYoutube(playerSupportFragment: YouTubePlayerSupportFragment) {
        playerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY",
                object : YouTubePlayer.OnInitializedListener {

                    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
                        youTubePlayer = player

                        youTubePlayer?.setPlaybackEventListener(youtubePlaybackListener)
                        youTubePlayer?.setPlayerStateChangeListener(youtubePlayerStateListener)

                        // When the player restored its own state, calling loadVideo again would
                        // start the video over, so it is only loaded on a fresh start.
                        if (!wasRestored) {
                            youTubePlayer?.loadVideo(videoId)
                        }
                    }

                    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
                        // Falls back to thumbnail mode only if the view still exists, then reports
                        // a stop that did not reach the end.
                        if (isViewCreated) {
                            updateUi(false)
                        }
                        listener?.videoStopped(false)
                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player once the fragment is destroyed; after this the player must not be used.
        youTubePlayer?.release()
    }

    override fun onPause() {
        super.onPause()
        youTubePlayer?.pause()
    }

    private val youtubePlaybackListener = object : YouTubePlayer.PlaybackEventListener {
        override fun onPlaying() {
            listener?.videoStarted()
        }

        override fun onSeekTo(newPositionMillis: Int) {
        }

        // Both stop and pause report videoStopped(false); only onVideoEnded passes true.
        override fun onStopped() {
            listener?.videoStopped(false)
        }

        override fun onBuffering(isBuffering: Boolean) {
        }

        override fun onPaused() {
            listener?.videoStopped(false)
        }

    }

    private val youtubePlayerStateListener = object : YouTubePlayer.PlayerStateChangeListener {
        override fun onVideoStarted() {
        }

        override fun onLoading() {
        }

        override fun onVideoEnded() {
            listener?.videoStopped(true)
        }

        override fun onAdStarted() {
        }

        override fun onError(reason: YouTubePlayer.ErrorReason?) {
        }

        override fun onLoaded(loadedVideoId: String?) {
        }
    }

    /**
     * playedToEnd is true only when the video finished, and false for a pause, a stop or a failed
     * initialization.
     */
    interface Listener {
        fun videoStarted()
        fun videoStopped(playedToEnd: Boolean)
        fun playClicked()
    }
}

// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player handle and its listeners, as YouTubePlayerSupportFragment hands them out.
package com.google.android.youtube.player

interface YouTubePlayer {

    /** Loads the video and starts playing it. */
    fun loadVideo(videoId: String)

    fun pause()

    /** Stops the player for good; its listeners are dropped. */
    fun release()

    fun setPlaybackEventListener(listener: PlaybackEventListener?)

    fun setPlayerStateChangeListener(listener: PlayerStateChangeListener?)

    interface Provider {
        fun initialize(developerKey: String, listener: OnInitializedListener)
    }

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer?, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider?, result: YouTubeInitializationResult?)
    }

    interface PlaybackEventListener {
        fun onPlaying()
        fun onPaused()
        fun onStopped()
        fun onBuffering(isBuffering: Boolean)
        fun onSeekTo(newPositionMillis: Int)
    }

    interface PlayerStateChangeListener {
        fun onLoading()
        fun onLoaded(loadedVideoId: String?)
        fun onAdStarted()
        fun onVideoStarted()
        fun onVideoEnded()
        fun onError(reason: ErrorReason?)
    }

    /** Why playback failed; nothing fails in the stand-in, so there are no reasons. */
    enum class ErrorReason
}

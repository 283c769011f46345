/*
 * Plays a looping video from a URL on the mirror-tube surface, creating a new MediaPlayer on every
 * resume and releasing it on pause.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import com.jalvenor.melchemistry.ui.gl.MediaPlayerTexture

class MirrorTubeVideoSurfaceView(context: Context, val videoUrl: String) : MirrorTubeSurfaceView(context, MediaPlayerTexture()) {
    lateinit var mediaPlayer: MediaPlayer
    val playerTexture: MediaPlayerTexture
        get() = texture as MediaPlayerTexture

    override fun onResume() {
        mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(context, Uri.parse(videoUrl))
        mediaPlayer.isLooping = true
        // The texture gets the new player on the GL thread, queued before super.onResume restarts
        // rendering.
        queueEvent { playerTexture.changeMediaPlayer(mediaPlayer) }
        super.onResume()
    }

    override fun onPause() {
        // Rendering pauses first, then the player is released, so the next resume must build a
        // fresh one.
        super.onPause()
        mediaPlayer.release()
    }
}

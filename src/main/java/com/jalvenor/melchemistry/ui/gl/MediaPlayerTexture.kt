package com.jalvenor.melchemistry.ui.gl

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface

/**
 * An external texture fed by a MediaPlayer's video frames. The player is prepared and started
 * here once the texture exists.
 */
class MediaPlayerTexture : SurfaceTextureTexture() {
    private var mediaPlayer: MediaPlayer? = null

    fun changeMediaPlayer(player: MediaPlayer) {
        mediaPlayer = player
        if (surfaceTexture != null) attach(player)
    }

    override fun create() {
        super.create()
        mediaPlayer?.let(::attach)
    }

    private fun attach(player: MediaPlayer) {
        val surface = Surface(surfaceTexture)
        player.setSurface(surface)
        surface.release()
        player.setOnVideoSizeChangedListener { _, width, height -> changeSize(width, height) }
        player.setOnPreparedListener { it.start() }
        player.prepareAsync()
    }
}

/**
 * An external (OES) texture behind a SurfaceTexture; update() latches the newest frame.
 */
abstract class SurfaceTextureTexture : Texture() {
    override val textureType: Int = android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES

    var surfaceTexture: SurfaceTexture? = null
        private set

    override fun create() {
        super.create()
        surfaceTexture?.release()
        surfaceTexture = SurfaceTexture(textureId)
    }

    override fun update() {
        surfaceTexture?.let {
            it.updateTexImage()
            it.getTransformMatrix(transform)
        }
    }
}

/*
 * Shows a still image loaded from a URL on the mirror-tube surface, swapping it into the bitmap
 * texture once loading finishes.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.content.Context

import com.jalvenor.melchemistry.ui.gl.BitmapTexture
import com.jalvenor.melchemistry.util.ImageUtils

class MirrorTubeImageSurfaceView(context: Context, imageUrl: String) : MirrorTubeSurfaceView(context, BitmapTexture()) {
    val bitmapTexture: BitmapTexture
        get() = texture as BitmapTexture

    init {
        // queueEvent moves the texture change onto the renderer thread instead of the subscriber's
        // thread.
        ImageUtils
                .with(context)
                .from(imageUrl)
                .load()
                .subscribe { bitmap -> queueEvent { bitmapTexture.changeBitmap(bitmap) } }
    }
}

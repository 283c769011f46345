/*
 * Base GL view that draws a texture through the mirror-tube renderer, scaling the tube by a
 * physical radius, and can return captured bitmaps on the UI thread.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView

import com.jalvenor.melchemistry.ui.assistant.mirrortube.gl.MirrorTubeRenderer
import com.jalvenor.melchemistry.ui.gl.Texture
import com.jalvenor.melchemistry.util.Ui

abstract class MirrorTubeSurfaceView(context: Context, val texture: Texture) : GLSurfaceView(context) {
    companion object {
        const val TUBE_RADIUS_MM = 13.5f
    }

    protected val renderer = MirrorTubeRenderer(texture)

    init {
        // GLSurfaceView needs the ES 2 version set before setRenderer.
        setEGLContextClientVersion(2)

        // Converted from millimetres so the tube keeps the same physical size across screen
        // densities.
        renderer.tubeRadiusPixels = Ui.mmToPixels(context, TUBE_RADIUS_MM)
        setRenderer(renderer)
    }

    fun requestBitmap(callback: (Bitmap) -> Unit) {
        renderer.requestBitmap {
            // post hands the bitmap to the callback on the view's UI thread.
            post { callback(it) }
        }
    }
}

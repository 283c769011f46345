/*
 * Base for the GL textures. create() generates and binds a texture with linear filtering and edge
 * clamping, and subclasses refresh its content in update() each frame. changeSize notifies a
 * single listener when the content size changes. Width and height start at 1, and the transform
 * starts as the identity matrix until a subclass writes to it.
 */
package com.jalvenor.melchemistry.ui.gl

import android.opengl.GLES20
import android.opengl.Matrix

/**
 * A GL texture a renderer samples from. Created on the GL thread, then refreshed once per frame
 * by update().
 */
abstract class Texture {
    var textureId: Int = 0
        private set
    abstract val textureType: Int
    var width: Int = 1
        private set
    var height: Int = 1
        private set

    private var onSizeChanged: (() -> Unit)? = null
    protected val transform = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    fun setOnSizeChanged(listener: () -> Unit) {
        onSizeChanged = listener
    }

    /**
     * Only a real change fires the listener: reporting 640×480 twice fires it once, and a listener
     * set later is not called for the current size.
     */
    protected fun changeSize(width: Int, height: Int) {
        if (width != this.width || height != this.height) {
            this.width = width
            this.height = height
            onSizeChanged?.invoke()
        }
    }

    open fun create() {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(textureType, textureId)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        Gl.checkError("create texture")
    }

    abstract fun update()

    open fun getStMatrix(): FloatArray = transform
}

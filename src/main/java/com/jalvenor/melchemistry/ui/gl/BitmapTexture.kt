package com.jalvenor.melchemistry.ui.gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A 2D texture showing a bitmap; a new bitmap is uploaded on the next update().
 */
class BitmapTexture : Texture() {
    override val textureType: Int = GLES20.GL_TEXTURE_2D

    private var pendingBitmap: Bitmap? = null

    fun changeBitmap(bitmap: Bitmap) {
        pendingBitmap = bitmap
    }

    override fun update() {
        val bitmap = pendingBitmap ?: return
        pendingBitmap = null
        GLES20.glBindTexture(textureType, textureId)
        GLUtils.texImage2D(textureType, 0, bitmap, 0)
        changeSize(bitmap.width, bitmap.height)
    }
}

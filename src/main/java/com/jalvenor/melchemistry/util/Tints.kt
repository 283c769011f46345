package com.jalvenor.melchemistry.util

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

object Tints {

    /**
     * Tints the image only while it shows a drawable.
     */
    fun applyIfNotEmpty(image: ImageView, @ColorRes tintColor: Int) {
        if (image.drawable != null) {
            ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(image.context, tintColor))
        }
    }

    /**
     * A fully transparent tint color removes the tint instead of hiding the image.
     */
    fun applyIfNotTransparent(image: ImageView, @ColorRes tintColor: Int) {
        val tint = ContextCompat.getColorStateList(image.context, tintColor)
        val transparent = tint == null || Color.alpha(tint.defaultColor) == 0
        ImageViewCompat.setImageTintList(image, if (transparent) null else tint)
    }
}

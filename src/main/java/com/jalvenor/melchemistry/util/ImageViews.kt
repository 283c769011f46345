package com.jalvenor.melchemistry.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.jalvenor.melchemistry.util.compat.ResourcesCompat

object ImageViews {

    /**
     * The tint is a color or a color selector resource.
     */
    fun setImageAndTint(image: ImageView, drawable: Drawable?, @ColorRes tintColor: Int) {
        image.setImageDrawable(drawable)
        ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(image.context, tintColor))
    }

    /**
     * An id below 1 (a widget's "no image" default) clears the image.
     */
    fun setImageIdAndTint(image: ImageView, @DrawableRes drawableId: Int, @ColorRes tintColor: Int) =
        setImageAndTint(
            image,
            if (drawableId > 0) ResourcesCompat.getDrawable(image.context, drawableId) else null,
            tintColor
        )
}

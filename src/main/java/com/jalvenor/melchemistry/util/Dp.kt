package com.jalvenor.melchemistry.util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Density-independent pixels to pixels, with the system display density.
 */
object Dp {
    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun toPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

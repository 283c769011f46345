package com.jalvenor.melchemistry.util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Scale-independent pixels to pixels: the density times the user's font scale.
 */
object Sp {
    fun toPx(sp: Int): Int = (sp * Resources.getSystem().displayMetrics.scaledDensity).roundToInt()
}

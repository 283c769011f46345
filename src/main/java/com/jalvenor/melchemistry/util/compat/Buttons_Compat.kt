/*
 * Extension form of ButtonCompat.setCompoundDrawableLeft, with the button as receiver.
 */
package com.jalvenor.melchemistry.util.compat

import android.widget.Button
import androidx.annotation.DrawableRes

fun Button.setCompoundDrawableLeft(@DrawableRes drawableResId: Int) =
    ButtonCompat.setCompoundDrawableLeft(this, drawableResId)

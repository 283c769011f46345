package com.jalvenor.melchemistry.util

import android.view.View
import android.view.ViewGroup

/**
 * A snapshot of the current children, in order.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

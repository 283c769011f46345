package com.jalvenor.melchemistry.util

import android.view.View
import android.view.ViewGroup

/**
 * The current children in order; read lazily, so copy with toList before changing the group.
 */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }

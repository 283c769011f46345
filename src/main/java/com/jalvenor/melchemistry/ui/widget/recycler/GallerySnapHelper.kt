package com.jalvenor.melchemistry.ui.widget.recycler

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Snaps a horizontal gallery so that an item starts at the list's start padding, as a page of
 * the gallery, instead of centring it.
 */
class GallerySnapHelper : LinearSnapHelper() {

    private var helper: OrientationHelper? = null

    private fun helper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        helper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createHorizontalHelper(layoutManager).also { helper = it }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val helper = helper(layoutManager)
        return intArrayOf(helper.getDecoratedStart(targetView) - helper.startAfterPadding, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val helper = helper(layoutManager)
        return (0 until layoutManager.childCount)
            .mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
    }
}

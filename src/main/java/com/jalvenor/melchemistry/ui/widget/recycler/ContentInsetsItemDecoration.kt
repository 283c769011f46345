/*
 * Adds edge insets and inter-item gaps to RecyclerView items, choosing a calculation by the
 * concrete layout manager type. Each branch first decides which outer edges an item touches and
 * gives those sides the matching inset, then adds the gap to the leading side (left or top) of
 * items that are not on the first column or row. Insets and span are plain mutable fields read on
 * every offset pass, so a change takes effect only once the list is laid out again.
 */
package com.jalvenor.melchemistry.ui.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalvenor.melchemistry.util.graphics.Insets

class ContentInsetsItemDecoration(
    var insets: Insets = Insets.EMPTY,
    var span: Int = 0,
) : RecyclerView.ItemDecoration() {

    /**
     * Grid must be tested before Linear because GridLayoutManager extends LinearLayoutManager and
     * would otherwise take the linear path; any other manager throws.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val layoutManager = parent.layoutManager

        when (layoutManager) {
            is StaggeredGridLayoutManager -> getStaggeredGridItemOffsets(
                layoutManager,
                outRect,
                view,
                parent
            )
            is GridLayoutManager -> getGridItemOffsets(layoutManager, outRect, view, parent)
            is LinearLayoutManager -> getLinearItemOffsets(layoutManager, outRect, view, parent)
            else -> {
                throw IllegalArgumentException("Supported only StaggeredGridLayoutManager, GridLayoutManager and LinearLayoutManager")
            }
        }
    }

    private fun getStaggeredGridItemOffsets(
        layoutManager: StaggeredGridLayoutManager,
        outRect: Rect,
        view: View,
        parent: RecyclerView,
    ) {
        val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanCount = layoutManager.spanCount
        val spanIndex = lp.spanIndex
        val viewPosition = lp.viewLayoutPosition
        // Throws if no adapter is attached, since the last-row test needs the item count.
        val itemCount = parent.adapter!!.itemCount

        val isLeft = spanIndex == 0
        val isRight = spanIndex == spanCount - 1

        val isTop = viewPosition < spanCount
        // Counts the last spanCount positions as the bottom row, e.g. spanCount 3 and 6 items
        // marks positions 3, 4 and 5.
        val isBottom = viewPosition >= itemCount - spanCount

        outRect.set(
            if (isLeft) insets.left else 0,
            if (isTop) insets.top else 0,
            if (isRight) insets.right else 0,
            if (isBottom) insets.bottom else 0,
        )

        // Only the leading side gets the gap, so each gap between neighbours appears once rather
        // than twice.
        if (!isLeft) outRect.left += span
        if (!isTop) outRect.top += span
    }

    private fun getGridItemOffsets(
        layoutManager: GridLayoutManager,
        outRect: Rect,
        view: View,
        parent: RecyclerView,
    ) {
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val spanCount = layoutManager.spanCount
        val spanIndex = lp.spanIndex
        val viewPosition = lp.viewLayoutPosition
        val itemCount = parent.adapter!!.itemCount

        val isLeft = spanIndex == 0
        val isRight = spanIndex == spanCount - 1

        // The bottom test compares span groups, so with full-width items the last row is found
        // even when it holds fewer cells than spanCount.
        val isTop = viewPosition < spanCount
        val spanSizeLookup = layoutManager.spanSizeLookup
        // With spanCount 3, 7 single-span items and position 6, both calls return group 2, so only
        // that item gets the bottom inset.
        val isBottom = spanSizeLookup.getSpanGroupIndex(viewPosition, spanCount) ==
            spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount)

        outRect.set(
            if (isLeft) insets.left else 0,
            if (isTop) insets.top else 0,
            if (isRight) insets.right else 0,
            if (isBottom) insets.bottom else 0,
        )

        if (!isLeft) outRect.left += span
        if (!isTop) outRect.top += span
    }

    private fun getLinearItemOffsets(
        layoutManager: LinearLayoutManager,
        outRect: Rect,
        view: View,
        parent: RecyclerView,
    ) {
        val lp = view.layoutParams as RecyclerView.LayoutParams
        val position = lp.viewLayoutPosition
        val itemCount = parent.adapter!!.itemCount

        val isHorizontal = layoutManager.orientation == RecyclerView.HORIZONTAL

        val isFirst = position == 0
        val isLast = position == itemCount - 1

        // Insets across the scroll axis apply to every item, along it only to the ends
        val isLeft = if (isHorizontal) isFirst else true
        val isRight = if (isHorizontal) isLast else true
        val isTop = if (isHorizontal) true else isFirst
        val isBottom = if (isHorizontal) true else isLast

        outRect.set(
            if (isLeft) insets.left else 0,
            if (isTop) insets.top else 0,
            if (isRight) insets.right else 0,
            if (isBottom) insets.bottom else 0,
        )

        // Every item but the first is pushed along the scroll axis by span, so the gap sits
        // between items and not before the first.
        if (!isFirst) {
            if (isHorizontal) {
                outRect.left += span
            } else {
                outRect.top += span
            }
        }
    }

}

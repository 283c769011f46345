// Stand-in for the FlowLayoutManager library (com.xiaofeng.flowlayoutmanager): lays items left to right, wrapping to a new line when one does not fit, and scrolls vertically.
package com.xiaofeng.flowlayoutmanager

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Every item is laid out (meant for short lists); a line is as tall as its tallest item. */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)

        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            // A line takes at least one item, however wide.
            if (x > paddingLeft && x + w > right) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y - scrollOffset, x + w, y + h - scrollOffset)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
        contentHeight = y + lineHeight - paddingTop

        val overflow = maxScroll()
        if (scrollOffset > overflow) {
            offsetChildrenVertical(scrollOffset - overflow)
            scrollOffset = overflow
        }
    }

    override fun canScrollVertically() = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val consumed = (scrollOffset + dy).coerceIn(0, maxScroll()) - scrollOffset
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }

    private fun maxScroll() = maxOf(0, contentHeight - (height - paddingTop - paddingBottom))
}

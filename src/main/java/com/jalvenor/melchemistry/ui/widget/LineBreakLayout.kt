/*
 * Lays out the visible children left to right in at most two rows, and can stretch one chosen
 * child to take up the leftover width. onMeasure builds the two row lists, their widths and their
 * heights, and onLayout reads them back. A layout pass therefore depends on the measure pass that
 * came before it. When the children are too wide, trailing children move to the second row. They
 * stop moving at the stretched child, which always stays on the first row.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.children
import kotlin.math.max

class LineBreakLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {


    /**
     * Indexes all children, including GONE ones, to pick the child that absorbs spare first-row
     * width. The setter asks for a new layout only when the value actually changes.
     */
    var positionToFill = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    private var visibleChildren: List<View> = emptyList()

    private var viewToFill: View? = null

    /**
     * These row fields are written only by onMeasure and read by onLayout.
     */
    private var firstLineChildren: List<View> = emptyList()
    private var firstLineHeight = 0
    private var firstLineWidth = 0

    private var secondLineChildren: List<View> = emptyList()
    private var secondLineHeight = 0
    private var secondLineWidth = 0

    private fun updateVisibleChildren() {
        visibleChildren = children.filter { child -> child.visibility != View.GONE }
    }

    private fun updateViewToFill() {
        viewToFill = children.elementAtOrNull(positionToFill)
        // If the index is out of range or that child is GONE, no child is stretched.
        viewToFill = if (viewToFill?.visibility == View.GONE) null else viewToFill
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout)
        // When the attribute is absent, the current value of 0 is kept.
        positionToFill = typedArray.getInt(R.styleable.LineBreakLayout_positionToFill, positionToFill)
        typedArray.recycle()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size the superclass records here is overwritten by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        updateVisibleChildren()
        updateViewToFill()

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        // Each child may be at most the parent's width, and its height is never limited.
        val childWidthMeasureSpec = if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        } else {
            MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.AT_MOST)
        }

        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        visibleChildren.forEach { child ->
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec)
        }
        var totalWidth = 0
        visibleChildren.forEach { child -> totalWidth += child.measuredWidth }

        if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            firstLineChildren = visibleChildren
            secondLineChildren = emptyList()
        } else {
            if (totalWidth > widthSpecSize) {
                // With no view to fill, the index is 0, so the first child can never move to the
                // second row.
                val viewToFillIndex = viewToFill?.let { visibleChildren.indexOf(it) } ?: 0
                var lastChildrenIndex = visibleChildren.size - 1

                // Move trailing children to the second line until the rest fits, never moving the view to fill
                while (totalWidth > widthSpecSize && lastChildrenIndex > viewToFillIndex) {
                    totalWidth -= visibleChildren[lastChildrenIndex].measuredWidth
                    lastChildrenIndex--
                }
                // Example: in a width of 200, children of 80, 70 and 90 with the fill index at 0
                // give a total of 240. Dropping the 90 leaves 150, so the first row is [80, 70]
                // and the second row is [90].
                firstLineChildren = visibleChildren.subList(0, lastChildrenIndex + 1)
                secondLineChildren = visibleChildren.subList(lastChildrenIndex + 1, visibleChildren.size)
                // The fill view is remeasured at an exact width equal to its own width plus the
                // spare space. Continuing the example, that is 80 + 200 - 150 = 130, so the first
                // row spans exactly 200.
                viewToFill?.measure(
                    MeasureSpec.makeMeasureSpec((viewToFill?.measuredWidth ?: 0) + widthSpecSize - totalWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewToFill?.measuredHeight ?: 0, MeasureSpec.EXACTLY)
                )
            } else {
                firstLineChildren = visibleChildren
                secondLineChildren = emptyList()
                // Everything fits, so the fill view grows to make the single row exactly
                // widthSpecSize wide. For example, in 300, children of 100, 80 and 60 with the
                // fill index at 1 give the middle child 140.
                viewToFill?.measure(
                    MeasureSpec.makeMeasureSpec((viewToFill?.measuredWidth ?: 0) + widthSpecSize - totalWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewToFill?.measuredHeight ?: 0, MeasureSpec.EXACTLY)
                )
            }
        }
        firstLineWidth = firstLineChildren.map { child -> child.measuredWidth }.sum()
        firstLineHeight = firstLineChildren.map { child -> child.measuredHeight }.maxOrNull() ?: 0
        secondLineWidth = secondLineChildren.map { child -> child.measuredWidth }.sum()
        secondLineHeight = secondLineChildren.map { child -> child.measuredHeight }.maxOrNull() ?: 0
        // The width is the wider row and the height is the sum of both rows. The second row is
        // never wrapped again, even when it is wider than the space.
        setMeasuredDimension(max(firstLineWidth, secondLineWidth), firstLineHeight + secondLineHeight)
    }

    /**
     * Rows start at this view's top-left corner. Each child is centred vertically in its row's
     * height. For example, a 30-high child in a 40-high row gets a top offset of 5.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentLeft = 0
        var currentTop = 0
        firstLineChildren.forEach { child ->
            val childRight = currentLeft + child.measuredWidth
            val childTop = currentTop + (firstLineHeight - child.measuredHeight) / 2
            val childBottom = childTop + child.measuredHeight
            child.layout(currentLeft, childTop, childRight, childBottom)
            currentLeft += child.measuredWidth
        }

        currentLeft = 0
        currentTop += firstLineHeight
        secondLineChildren.forEach { child ->
            val childRight = currentLeft + child.measuredWidth
            val childTop = currentTop + (secondLineHeight - child.measuredHeight) / 2
            val childBottom = childTop + child.measuredHeight
            child.layout(currentLeft, childTop, childRight, childBottom)
            currentLeft += child.measuredWidth
        }
    }
}

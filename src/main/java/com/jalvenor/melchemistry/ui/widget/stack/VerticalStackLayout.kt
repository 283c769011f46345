/*
 * Stacks its visible children top to bottom and shrinks the stack when it is taller than the
 * parent allows. onMeasure measures every non-GONE child and sums their heights, margins and
 * vertical padding. If an AT_MOST or EXACTLY limit is passed, it walks the children in
 * compressPriority order, either dropping them into goneChildren or re-measuring them shorter
 * until the total fits. onLayout then uses those measured sizes and goneChildren, so it depends on
 * onMeasure having run in the same pass. Per-child settings come from the nested LayoutParams,
 * which the generate and check overrides make every child carry.
 */
package com.jalvenor.melchemistry.ui.widget.stack

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jalvenor.melchemistry.R
import kotlin.math.min

class VerticalStackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Per-child options: horizontal gravity, the fraction of its measured height a child may lose
     * (maxCompressFactor; 0 means it is never shrunk), its turn in compression, and whether it is
     * dropped entirely instead of shrunk.
     */
    class LayoutParams : MarginLayoutParams {

        var gravity: Int = -1
        var maxCompressFactor = 0.0f
        var compressPriority = 0
        var compressToGone = false

        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, maxCompressFactor: Float, compressPriority: Int) : super(width, height) {
            this.maxCompressFactor = maxCompressFactor
            this.compressPriority = compressPriority
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            context.resources.obtainAttributes(attrs, R.styleable.VerticalStackLayout_Layout).run {
                gravity = getInt(R.styleable.VerticalStackLayout_Layout_layout_gravity, gravity)
                maxCompressFactor =
                    getFloat(R.styleable.VerticalStackLayout_Layout_layout_maxCompressFactor, maxCompressFactor)
                compressToGone =
                    getBoolean(R.styleable.VerticalStackLayout_Layout_layout_compressToGone, compressToGone)
                compressPriority =
                    getInteger(R.styleable.VerticalStackLayout_Layout_layout_compressPriority, compressPriority)
                recycle()
            }
        }

        constructor(p: ViewGroup.LayoutParams) : super(p)
        constructor(source: MarginLayoutParams) : super(source)

        /**
         * Only this copy constructor carries the custom fields over; the other copy constructors
         * leave them at their defaults.
         */
        constructor(source: LayoutParams) : super(source) {
            gravity = source.gravity
            maxCompressFactor = source.maxCompressFactor
            compressToGone = source.compressToGone
            compressPriority = source.compressPriority
        }
    }

    /**
     * Non-GONE children from the latest onMeasure, reordered by priority when compression runs.
     */
    private val usedChildren = mutableListOf<View>()
    /**
     * Children dropped by compressToGone during the latest onMeasure; onLayout skips them.
     */
    private val goneChildren = mutableListOf<View>()

    /**
     * Highest compressPriority comes first; sortWith is stable, so children with equal priority
     * keep their child order.
     */
    private val byCompressPriority: Comparator<View> = compareByDescending {
        (it.layoutParams as LayoutParams).compressPriority
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Both lists are rebuilt on every measure pass, so drops from an earlier pass do not carry
        // over.
        usedChildren.clear()
        goneChildren.clear()

        var height = paddingTop

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == GONE) {
                continue
            }
            usedChildren.add(child)
            val lp = child.layoutParams as LayoutParams
            // Horizontal padding and the child's side margins are subtracted so that a
            // MATCH_PARENT child fits inside them.
            val childWidthMeasureSpec = getChildMeasureSpec(
                widthMeasureSpec,
                paddingStart + paddingEnd + lp.marginStart + lp.marginEnd,
                lp.width
            )
            val childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)

            height += lp.topMargin + child.measuredHeight + lp.bottomMargin
        }

        height += paddingBottom

        // UNSPECIFIED means there is no limit, and -1 turns compression off below.
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
            heightSize = -1
        }

        // Not enough room: compress or hide children, highest compressPriority first
        if (heightSize >= 0 && height > heightSize) {
            // Only this list is reordered; onLayout still walks the children in getChildAt order,
            // so on-screen order is unchanged.
            usedChildren.sortWith(byCompressPriority)

            var i = 0
            while (i < usedChildren.size && height > heightSize) {
                val child = usedChildren[i]
                val lp = child.layoutParams as LayoutParams
                // The child's full height and margins are removed, even when that is more than the
                // overshoot.
                if (lp.compressToGone) {
                    height -= child.measuredHeight + lp.topMargin + lp.bottomMargin
                    goneChildren.add(child)
                } else {
                    // Takes the smaller of the overshoot and the allowed loss, e.g. total 500,
                    // limit 400, child 200 with factor 0.25: min(100, 50) = 50, so the child
                    // becomes 150 tall and the total 450.
                    val compressHeight = min(height - heightSize, (child.measuredHeight * lp.maxCompressFactor).toInt())
                    if (compressHeight > 0) {
                        val newWidth = child.measuredWidth
                        val newHeight = child.measuredHeight - compressHeight
                        // Keeps the measured width and forces the new height with EXACTLY specs.
                        child.measure(
                            MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
                        )
                        height -= compressHeight
                    }
                }
                i++
            }
        }

        // The height is the summed and compressed total; it can still exceed the limit if every
        // child has been tried.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        val width = r - l

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // Skipped children do not advance top, so they take no space, matching what onMeasure
            // subtracted.
            if (child.visibility == GONE || child in goneChildren) {
                continue
            }

            val lp = child.layoutParams as LayoutParams

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            val childLeft = when (Gravity.getAbsoluteGravity(lp.gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) {
                // Centering uses the padded width and ignores the child's margins.
                Gravity.CENTER_HORIZONTAL -> paddingLeft + (width - paddingLeft - paddingRight) / 2 - childWidth / 2
                Gravity.RIGHT -> width - paddingRight - lp.rightMargin - childWidth
                else -> paddingLeft + lp.leftMargin
            }

            val childTop = top + lp.topMargin
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)

            // Advances by measuredHeight, which is the compressed height for shrunk children.
            top += lp.topMargin + child.measuredHeight + lp.bottomMargin
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet) = LayoutParams(context, attrs)

    override fun generateDefaultLayoutParams() =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams) = when (lp) {
        is LayoutParams -> LayoutParams(lp)
        is MarginLayoutParams -> LayoutParams(lp)
        else -> LayoutParams(lp)
    }

    /**
     * Any other params type fails this check, so the framework converts it through
     * generateLayoutParams.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams) = p is LayoutParams
}

/*
 * Lays out the visible children as a single row of buttons and switches to a column when the row
 * does not fit the offered width. onMeasure measures every non-GONE child at its natural size and
 * sums and maxes the sizes, optionally forcing a common width. It then picks the direction and
 * sets its own size. onLayout reads the direction, the child snapshot and the cached sizes from
 * that pass, so it relies on a measure having run first. Every setter calls requestLayout only
 * when the value actually changes.
 */
package com.jalvenor.melchemistry.ui.widget.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.children
import kotlin.math.max
import kotlin.math.min

class ButtonStack @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * AllEquals forces every child to the widest child's width and sizes the totals as if every
     * child were the largest one; WrapContent keeps each child's natural size.
     */
    enum class Measuring {
        AllEquals,
        WrapContent
    }

    /**
     * Start and End follow the layout direction and are resolved to Left or Right in
     * calculateLeft; Left and Right are absolute.
     */
    enum class Gravity {
        Start,
        Center,
        End,

        Left,
        Right
    }

    enum class Direction { Horizontal, Vertical }

    private var horizontalSpace: Float = 0f

    private var verticalSpace: Float = 0f
    /**
     * Only changes child order in the vertical layout; the horizontal row always follows child
     * order.
     */
    private var verticalReverseOrder: Boolean = false

    /**
     * Forces the column layout, except when the width spec is UNSPECIFIED, which always yields a
     * row.
     */
    private var alwaysVertical: Boolean = false

    var measuring = Measuring.AllEquals
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    var horizontalModeGravity = Gravity.Center
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    var verticalModeGravity = Gravity.Center
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    /**
     * Cached by onMeasure and read back by onLayout, so they describe the last measure pass.
     */
    private var maxButtonWidth: Int = 0
    private var maxButtonHeight: Int = 0
    private var allButtonsWidth: Int = 0
    private var allButtonsHeight: Int = 0

    /**
     * Snapshot of the non-GONE children, taken in onMeasure; onLayout positions exactly this list.
     */
    private var visibleChildren = listOf<View>()

    private var direction: Direction = Direction.Horizontal

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ButtonStack).apply {
            setHorizontalSpace(getDimension(R.styleable.ButtonStack_horizontalSpace, horizontalSpace))
            setVerticalSpace(getDimension(R.styleable.ButtonStack_verticalSpace, verticalSpace))
            // The attribute integer indexes the enum's declaration order, so the XML values must
            // match that order; an out-of-range value makes the array lookup throw.
            measuring = Measuring.values()[getInt(R.styleable.ButtonStack_measuring, measuring.ordinal)]
            horizontalModeGravity = Gravity.values()[getInt(R.styleable.ButtonStack_horizontalModeGravity, horizontalModeGravity.ordinal)]
            verticalModeGravity = Gravity.values()[getInt(R.styleable.ButtonStack_verticalModeGravity, verticalModeGravity.ordinal)]
            setVerticalReverseOrder(getBoolean(R.styleable.ButtonStack_verticalReverseOrder, verticalReverseOrder))
            setAlwaysVertical(getBoolean(R.styleable.ButtonStack_alwaysVertical, alwaysVertical))
        }.recycle()
    }

    fun getHorizontalSpace(): Float {
        return horizontalSpace
    }

    fun setHorizontalSpace(value: Float) {
        if (horizontalSpace != value) {
            horizontalSpace = value
            requestLayout()
        }
    }

    fun getVerticalSpace(): Float {
        return verticalSpace
    }

    fun setVerticalSpace(value: Float) {
        if (verticalSpace != value) {
            verticalSpace = value
            requestLayout()
        }
    }

    fun getVerticalReverseOrder(): Boolean {
        return verticalReverseOrder
    }

    fun setVerticalReverseOrder(value: Boolean) {
        if (verticalReverseOrder != value) {
            verticalReverseOrder = value
            requestLayout()
        }
    }

    fun getAlwaysVertical(): Boolean {
        return alwaysVertical
    }

    fun setAlwaysVertical(value: Boolean) {
        if (alwaysVertical != value) {
            alwaysVertical = value
            requestLayout()
        }
    }

    private fun updateVisibleChildren() {
        visibleChildren = children.filter { it.visibility != GONE }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        updateVisibleChildren()

        // UNSPECIFIED lets each child report its natural size regardless of this view's
        // constraints.
        val childrenWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val childrenHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        maxButtonWidth = 0
        maxButtonHeight = 0

        allButtonsWidth = 0
        allButtonsHeight = 0

        visibleChildren.forEach { child ->
            child.measure(childrenWidthSpec, childrenHeightSpec)

            allButtonsWidth += child.measuredWidth
            allButtonsHeight += child.measuredHeight

            if (child.measuredWidth > maxButtonWidth) {
                maxButtonWidth = child.measuredWidth
            }

            if (child.measuredHeight > maxButtonHeight) {
                maxButtonHeight = child.measuredHeight
            }
        }

        when (measuring) {
            Measuring.AllEquals -> {
                val maxButtonWidthSpec = MeasureSpec.makeMeasureSpec(maxButtonWidth, MeasureSpec.EXACTLY)
                visibleChildren.forEach { child ->
                    child.measure(maxButtonWidthSpec, childrenHeightSpec)
                }

                // Gaps are counted only between children, and the float total is truncated once.
                // For example, 3 children with a widest width of 100 and a space of 8.5 give 300 +
                // 17 = 317.
                allButtonsWidth = (maxButtonWidth * visibleChildren.size + horizontalSpace * max(0, visibleChildren.size - 1)).toInt()
                allButtonsHeight = (maxButtonHeight * visibleChildren.size + verticalSpace * max(0, visibleChildren.size - 1)).toInt()
            }
            Measuring.WrapContent -> {
                // The natural sizes were already summed in the loop above, so only the gaps are
                // added here; with zero or one child no gap is added.
                allButtonsWidth += (horizontalSpace * max(0, visibleChildren.size - 1)).toInt()
                allButtonsHeight += (verticalSpace * max(0, visibleChildren.size - 1)).toInt()
            }
        }

        // Order matters. An UNSPECIFIED width wins over alwaysVertical, then the fit test runs.
        // For example, a total width of 317 against a spec size of 300 gives Vertical.
        direction = when {
            MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED -> Direction.Horizontal
            alwaysVertical -> Direction.Vertical
            allButtonsWidth <= MeasureSpec.getSize(widthMeasureSpec) -> Direction.Horizontal
            else -> Direction.Vertical
        }

        // In a column, WrapContent children are re-measured to the widest width so the column is
        // uniform; AllEquals already did this above.
        if (direction == Direction.Vertical && measuring == Measuring.WrapContent) {
            val maxButtonWidthSpec = MeasureSpec.makeMeasureSpec(maxButtonWidth, MeasureSpec.EXACTLY)
            visibleChildren.forEach { child ->
                child.measure(maxButtonWidthSpec, childrenHeightSpec)
            }
        }

        when (direction) {
            Direction.Horizontal -> {
                setMeasuredDimension(
                    buildSize(widthMeasureSpec, allButtonsWidth),
                    buildSize(heightMeasureSpec, maxButtonHeight)
                )
            }
            Direction.Vertical -> {
                setMeasuredDimension(
                    buildSize(widthMeasureSpec, maxButtonWidth),
                    buildSize(heightMeasureSpec, allButtonsHeight)
                )
            }
        }
    }

    /**
     * Reconciles a desired size with the parent's spec. AT_MOST caps it, so AT_MOST 300 with 317
     * requested gives 300. UNSPECIFIED takes the request as is, and EXACTLY ignores it.
     */
    private fun buildSize(spec: Int, requestedSize: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        val size = MeasureSpec.getSize(spec)
        return when {
            mode == MeasureSpec.AT_MOST -> min(requestedSize, size)
            mode == MeasureSpec.UNSPECIFIED -> requestedSize
            mode == MeasureSpec.EXACTLY -> size
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Reflects the most recent measure pass and is Horizontal before any measure has run.
     */
    fun getDirection(): Direction {
        return direction
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        when (direction) {
            Direction.Horizontal -> {
                // Centres the row vertically by the tallest child, and every child shares this
                // top. For example, a height of 60 and a tallest child of 48 give 30 - 24 = 6.
                val top = measuredHeight / 2 - maxButtonHeight / 2
                // The whole row block is positioned as one unit of width allButtonsWidth.
                var left = calculateLeft(measuredWidth, allButtonsWidth, horizontalModeGravity)
                visibleChildren.forEach { child ->
                    child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                    left += child.measuredWidth + horizontalSpace.toInt()
                }
            }
            Direction.Vertical -> {
                // The column always starts at the top; verticalModeGravity only sets its
                // horizontal offset.
                var top = 0
                val left = calculateLeft(measuredWidth, maxButtonWidth, verticalModeGravity)
                val children = if (verticalReverseOrder) visibleChildren.reversed() else visibleChildren
                children.forEach { child ->
                    child.layout(left, top, left + maxButtonWidth, top + child.measuredHeight)
                    top += child.measuredHeight + verticalSpace.toInt()
                }
            }
        }
    }

    /**
     * Returns the x offset of a block of buttonWidth inside containerWidth using integer division.
     * For example, Center with 300 and 200 gives 150 - 100 = 50, and Right gives 100.
     */
    private fun calculateLeft(containerWidth: Int, buttonWidth: Int, gravity: Gravity): Int {
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Start/End are first resolved to Left/Right according to the layout direction
        return when (
            when (gravity) {
                Gravity.Start -> if (isRtl) Gravity.Right else Gravity.Left
                Gravity.End -> if (isRtl) Gravity.Left else Gravity.Right
                else -> gravity
            }
            ) {

            Gravity.Left -> 0
            Gravity.Center -> containerWidth / 2 - buttonWidth / 2
            Gravity.Right -> containerWidth - buttonWidth
            // Start and End never reach this point after resolution; the branch only makes the
            // when exhaustive.
            Gravity.Start, Gravity.End -> throw IllegalArgumentException()
        }
    }
}

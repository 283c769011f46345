/*
 * Frame layout that clips itself and its children to a rounded outline, with rounding on the top,
 * the bottom, both, or neither. Radius and side are read from XML attributes at construction and
 * can be changed later; each change, and each size change, rebuilds the outline through
 * updateOutline. A custom outline provider builds a rect or round rect from the current view size
 * on each request.
 */
package com.jalvenor.melchemistry.ui.widget.rounded

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R

open class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Side {
        None,
        Top,
        Bottom,
        Both,
    }

    // Java-style form of the cornerRadius setter, which callers also use.
    fun setCornerRadius(value: Float) {
        this.cornerRadius = value
    }

    /**
     * The JVM name moves the generated setter so it does not clash with the explicit
     * setCornerRadius above.
     */
    @set:JvmName("changeCornerRadius")
    var cornerRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                updateOutline()
            }
        }
    var side: Side = Side.Both
        set(value) {
            if (field != value) {
                field = value
                updateOutline()
            }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout).also { ta ->
            cornerRadius = ta.getDimension(R.styleable.RoundedFrameLayout_cornerRadius, cornerRadius)
            val sideIndex = ta.getInt(R.styleable.RoundedFrameLayout_side, side.ordinal)
            // The attribute is read as an ordinal, so its values must follow the enum order; a
            // value outside 0 to 3 throws.
            side = Side.values()[sideIndex]
            ta.recycle()
        }

        clipToOutline = true
        clipChildren = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                provideOutline(view, outline)
            }
        }
    }

    private fun provideOutline(view: View?, outline: Outline?) {
        if (view == null || outline == null) return

        when (side) {
            Side.None -> {
                outline.setRect(0, 0, view.width, view.height)
            }
            Side.Top -> {
                // Bottom corners are pushed outside the view so only the top ones are rounded
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height + cornerRadius.toInt(),
                    cornerRadius
                )
            }
            Side.Bottom -> {
                // Top corners are pushed outside the view so only the bottom ones are rounded
                outline.setRoundRect(
                    0,
                    -cornerRadius.toInt(),
                    view.width,
                    view.height,
                    cornerRadius
                )
            }
            Side.Both -> {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    cornerRadius
                )
            }
        }
    }

    /**
     * The outline depends on width and height, so it is rebuilt whenever the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateOutline()
    }

    private fun updateOutline() {
        // Clipping is turned off when nothing would be rounded, so a zero radius or Side.None
        // leaves drawing unclipped.
        if (side != Side.None && cornerRadius > 0f) {
            clipToOutline = true
            invalidateOutline()
        } else {
            clipToOutline = false
        }
    }

}

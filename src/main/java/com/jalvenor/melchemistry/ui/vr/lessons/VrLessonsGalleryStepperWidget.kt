/*
 * Draws a centred row of rounded page dots. The dot at index current is wider and painted with
 * mainColor, and the other dots use secondaryColor. Colours come from XML attributes with built-in
 * fallbacks, sizes are fixed dp values converted to pixels in init, and changing the colours,
 * current or count triggers a redraw.
 */
package com.jalvenor.melchemistry.ui.vr.lessons

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Math

class VrLessonsGalleryStepperWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : View(context, attrs, defStyleAttr) {

    /**
     * The colour setters redraw on every assignment, including the ones made in init, while
     * current and count skip the redraw when the value is unchanged.
     */
    var mainColor = Color.parseColor("#fe5e41")
        set(value) {
            field = value
            invalidate()
        }

    var secondaryColor = Color.parseColor("#d3d3d3")
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val dotSizePx : Float
    private val gapPx : Float
    private val activeWidthPx: Float

    init {
        setWillNotDraw(false)

        val a = context.obtainStyledAttributes(attrs, R.styleable.VrLessonsGalleryStepperWidget)

        mainColor = a.getColor(R.styleable.VrLessonsGalleryStepperWidget_mainColor, mainColor)
        secondaryColor = a.getColor(R.styleable.VrLessonsGalleryStepperWidget_secondaryColor, secondaryColor)

        a.recycle()

        dotSizePx = Dp.toPx(4f)
        gapPx = Dp.toPx(6f)
        activeWidthPx = Dp.toPx(14f)
    }

    var current: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var count: Int = 1
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With count 3 and current 1, the plain row is 3×4 + 2×6 = 24 dp and the widened row is 24
        // − 4 + 14 = 34 dp, so drawing starts 17 dp left of centre.
        val totalW = count * dotSizePx + (count - 1) * gapPx

        // The active dot is drawn wider, so the row is centered using its extra width.
        val lastActive = (current >= 0 && current < count)
        // If current is outside 0 until count, no dot is widened and the plain width is centred.
        val totalWidthWithActive = if (lastActive) totalW - dotSizePx + activeWidthPx else totalW

        var x = (width / 2f) - totalWidthWithActive / 2f
        val cy = height / 2f

        for (i in 0 until count) {
            // t is only ever 0 or 1, so it picks the colour directly and is passed to Math.map to
            // get the width.
            val t = if (i == current) 1f else 0f
            paint.color = if (t > 0.5f) mainColor else secondaryColor

            val w = Math.map(t, 0f, 1f, dotSizePx, activeWidthPx)
            val left = x
            val right = x + w
            val r = dotSizePx / 2f

            canvas.drawRoundRect(left, cy - dotSizePx / 2f, right, cy + dotSizePx / 2f, r, r, paint)

            // Each step moves right by the drawn width plus one gap, and with a count of 0 the
            // loop draws nothing.
            x = right + gapPx
        }
    }
}

/*
 * Draws playback progress as a circular arc that starts at the top and sweeps clockwise. The arc
 * color comes from the mainColor XML attribute and defaults to white. Callers pass a fraction
 * through update, which stores it and redraws. The arc is centered in the view and inset by the
 * stroke width, so the rounded caps stay inside the bounds.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp
import kotlin.math.min

class StepAudioPlayerProgressWidget @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attributes, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var progress = 0f
        private set
    var mainColor: Int = Color.WHITE
        set(value) {
            // Invalidates only on an actual color change, which avoids redundant redraws.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        val localAttributes = context.obtainStyledAttributes(
            attributes,
            R.styleable.StepAudioPlayerProgressWidget,
        )
        mainColor = localAttributes.getColor(R.styleable.StepAudioPlayerProgressWidget_mainColor, mainColor)
        localAttributes.recycle()

        // Enables drawing for this view, so the draw override renders the arc.
        setWillNotDraw(false)
    }

    fun update(progress: Float) {
        this.progress = progress
        invalidate()
    }

    /**
     * The arc is drawn after the default view drawing, so it appears over any background.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas ?: return

        val strokeWidth = Dp.toPx(2f)
        paint.color = mainColor
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE

        val centerX = width / 2
        val centerY = height / 2
        // The centers use integer division. With a 200×100 px view and a 2dp stroke of 4 px at
        // density 2, the radius is 100/2 − 4 = 46.
        val radius = (min(width, height) / 2) - strokeWidth
        // A progress of 0.25 gives a 90° sweep, starting from −90°, which is the top of the
        // circle.
        val angle = progress * 360f
        val startAngle = -90f
        val swipeAngle = angle

        canvas.drawArc(
            (centerX - radius).toFloat(),
            (centerY - radius).toFloat(),
            (centerX + radius).toFloat(),
            (centerY + radius).toFloat(),
            startAngle,
            swipeAngle,
            false,
            paint,
        )
    }

}

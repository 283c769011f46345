/*
 * Draws one stroked arc whose sweep is the clamped progress; setProgress stores the value and
 * invalidates, so onDraw repaints.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp

/**
 * The exposure's progress ring: an arc from the top, clockwise, for progress 0..1.
 */
class LongExposureProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private val bounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Dp.toPx(4f)
        color = ContextCompat.getColor(context, R.color.forceWhite)
    }

    fun setProgress(progress: Float) {
        // Out-of-range values are clamped, so 1.3 draws a full circle and -0.2 draws nothing.
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the line inside the view. With an 8 px stroke, a 100
        // px view gets bounds 4..96, so the stroke's outer edge meets 0 and 100.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint)
    }
}

/*
 * Draws a rounded-rectangle outline inside the view's bounds, and its stroke color depends on a
 * selected flag. The init block reads both colors from XML attributes. Changing either color or
 * the selected state invalidates the view, so onDraw repaints with the matching color. The stroke
 * width (1dp) and the corner radius (7dp) are converted to pixels once, at construction.
 */
package com.jalvenor.melchemistry.ui.assistant.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.compat.CanvasCompat

class AssistantPreviewSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : View(context, attrs, defStyleAttrs) {
    private val lineWidth: Float
    private val cornerRadius: Float
    /**
     * Color of the outline while the step is selected; assigning it requests a redraw.
     */
    var selectedColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var unSelectedColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    private val paint: Paint
    /**
     * Only setStepSelected writes this flag, and onDraw reads it to pick between the two colors.
     */
    private var isStepSelected = false

    init {
        // The typed array is only used to read the two colors, and it is recycled straight after.
        val array = resources.obtainAttributes(attrs, R.styleable.AssistantPreviewSelectionView)
        selectedColor = array.getColor(R.styleable.AssistantPreviewSelectionView_mainColor, selectedColor)
        unSelectedColor = array.getColor(R.styleable.AssistantPreviewSelectionView_secondaryColor, selectedColor)
        array.recycle()

        lineWidth = Dp.toPx(1.0f)
        cornerRadius = Dp.toPx(7.0f)

        // One Paint is reused by every draw, and onDraw sets its width, style and color each time.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    fun isStepSelected(): Boolean {
        return isStepSelected
    }

    fun setStepSelected(value: Boolean) {
        // Redraws only when the state really changes, so setting the same value again does
        // nothing.
        if (value != isStepSelected) {
            isStepSelected = value
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        paint.strokeWidth = lineWidth
        paint.style = Paint.Style.STROKE
        paint.color = if (isStepSelected) selectedColor else unSelectedColor
        // Inset by half the stroke so the border is drawn fully inside the view
        val offset = lineWidth / 2
        // Worked example at density 2: lineWidth is 2px and offset is 1px, so on a 100x40 view the
        // rectangle runs from (1,1) to (99,39), and the 2px stroke covers pixels 0 to 2 on each
        // edge.
        CanvasCompat.drawRoundRect(
            canvas,
            offset, offset, width - offset, height - offset, cornerRadius, cornerRadius, paint
        )
    }
}

/*
 * Draws three concentric translucent circles whose radii pulse with a loudness value. A caller
 * pushes rms through update. While the view is attached, an AnimationLoop feeds that value into
 * three Wave smoothers on each tick and invalidates. draw reads the waves' averages to size the
 * circles. The waves differ in history length, exponent and scale, so the largest circle (wave3)
 * follows slowly and the smallest (wave1) follows at once.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.animation.AnimationLoop
import com.jalvenor.melchemistry.util.Dp

import java.util.ArrayDeque

import kotlin.math.min
import kotlin.math.pow

class StepAudioVisualizationWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The loop runs only between attach and detach, so the waves freeze while the view is
     * off-window.
     */
    private val animationLoop = AnimationLoop { updateAnimation() }

    private val wave1 = Wave(1, 1.666f, 0.5f)
    private val wave2 = Wave(10, 1.333f, 0.75f)
    private val wave3 = Wave(20, 0.5f, 1f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val waveWidth = Dp.toPx(10).toFloat()

    @ColorInt
    var mainColor: Int = Color.WHITE
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var rms: Float = 0f
        private set

    init {
        // Reads the mainColor attribute, keeping white as the default, and recycles the array
        // right after.
        context.obtainStyledAttributes(attrs, R.styleable.StepAudioVisualizationWidget).apply {
            mainColor = getColor(R.styleable.StepAudioVisualizationWidget_mainColor, mainColor)
        }.recycle()
        // Lets the view's drawing pass run so draw paints the circles.
        setWillNotDraw(false)
    }

    /**
     * Only stores the value; smoothing into the waves happens on the next loop tick.
     */
    fun update(rms: Float) {
        this.rms = rms
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animationLoop.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationLoop.stop()
    }

    private fun updateAnimation() {
        wave1.update(rms)
        wave2.update(rms)
        wave3.update(rms)
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) return
        // For a 200x300 view with waveWidth 30: maxRadius 200, outterRadius 140, innerRadius 60,
        // so each radius is (140 + 60 * average) / 2, from 70 to 100 for averages 0 to 1.
        val maxRadius = min(width, height).toFloat()
        val outterRadius = maxRadius - waveWidth * 2
        val innerRadius = maxRadius - outterRadius
        val radius1 = (outterRadius + innerRadius * wave1.average) / 2f
        val radius2 = (outterRadius + innerRadius * wave2.average) / 2f
        val radius3 = (outterRadius + innerRadius * wave3.average) / 2f
        paint.color = mainColor

        paint.style = Paint.Style.FILL
        // Alpha is set after color because assigning a color also replaces the paint's alpha.
        paint.alpha = (0.2f * 255).toInt()
        // The largest, faintest circle is drawn first so the smaller ones paint over it.
        canvas.drawCircle(width / 2f, height / 2f, radius3, paint)

        paint.alpha = (0.3f * 255).toInt()
        canvas.drawCircle(width / 2f, height / 2f, radius2, paint)

        paint.alpha = (0.3f * 255).toInt()
        canvas.drawCircle(width / 2f, height / 2f, radius1, paint)
    }

    private class Wave(
            val length: Int,
            val expression: Float,
            val scale: Float
    ) {
        private val data = ArrayDeque<Float>(length)

        var average = 0f
            private set

        /**
         * Works as a moving average over the last length inputs; wave1 has length 1, so it applies
         * no smoothing.
         */
        fun update(input: Float) {
            // For input 0.5 in wave2: 0.5^1.333 ≈ 0.397, times 0.75 ≈ 0.298.
            data.addLast(input.pow(expression) * scale)
            while (data.size > length) data.removeFirst()
            average = data.average().toFloat()
        }
    }
}

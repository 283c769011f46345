/*
 * Fades a selfie ImageView between its normal look and an inverted-gray, horizontally mirrored
 * look, driven by a single enableFactor from 0 to 1. change() records the target state and cancels
 * any running animator. It then either jumps straight to the target factor or animates toward it,
 * and each factor change calls update(). update() blends an identity color matrix with an
 * inverted-gray one and sets scaleX from the same factor, so color and flip always move together.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie

import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

import com.jalvenor.melchemistry.ui.animation.Animations

class SelfieImageFilter(val view: ImageView) {

    var isEnabled: Boolean = false
        private set

    private var enableFactor = 0f
    private var animator: ValueAnimator? = null

    fun change(enabled: Boolean, animated: Boolean) {
        // Repeated calls with the current state return here, so a running animation is not
        // restarted.
        if (enabled == isEnabled) return

        isEnabled = enabled
        // Cancelling first stops the old animator's listener from overwriting enableFactor after
        // the new target is set.
        cancelAnimation()

        val factor = if (enabled) 1f else 0f

        if (animated) {
            animateEnableFactor(factor)
        } else {
            enableFactor = factor
            update()
        }
    }

    fun enable(animated: Boolean) {
        change(enabled = true, animated = animated)
    }

    fun disable(animated: Boolean) {
        change(enabled = false, animated = animated)
    }

    /////////////////////////////////////////////////
    // Internal
    /////////////////////////////////////////////////

    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    private fun animateEnableFactor(factor: Float) {
        // Starts from the current enableFactor rather than 0 or 1, so reversing mid-animation
        // continues smoothly from the partial value.
        val animator = ValueAnimator.ofFloat(enableFactor, factor)
        animator.interpolator = Animations.changeInterpolator
        animator.duration = Animations.changeDuration * 10
        animator.setEvaluator(FloatEvaluator())
        animator.addUpdateListener {
            // Each frame stores the interpolated factor and reapplies the filter right away.
            enableFactor = (it.animatedValue as Number).toFloat()
            update()
        }
        animator.start()

        this@SelfieImageFilter.animator = animator
    }

    private fun update() {
        // Below this threshold the filter is removed outright instead of applying a near-identity
        // matrix.
        if (enableFactor > 0.001) {
            val srcTable = floatArrayOf(
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )

            // Read as an Android ColorMatrix, each RGB output becomes 255 minus a third of R+G+B
            // (inverted gray), and alpha passes through unchanged.
            val dstTable = floatArrayOf(
                -0.333f, -0.333f, -0.333f, 0f, 255f,
                -0.333f, -0.333f, -0.333f, 0f, 255f,
                -0.333f, -0.333f, -0.333f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f
            )

            val finalTable = FloatArray(srcTable.size)

            for (i in 0 until finalTable.size) {
                // Linear blend per entry. At factor 0.5 a diagonal 1 becomes about 0.333, an
                // off-diagonal 0 becomes about -0.167, and the 255 offset becomes 127.5.
                finalTable[i] = srcTable[i] + (dstTable[i] - srcTable[i]) * enableFactor
            }

            view.colorFilter = ColorMatrixColorFilter(finalTable)

            // The factor maps to scaleX = 1 - 2·factor: 0 gives 1, 0.5 gives 0 (collapsed) and 1
            // gives -1 (mirrored).
            view.scaleX = 1f + (-2f * enableFactor)
        } else {
            view.colorFilter = null
            view.scaleX = 1f
        }
    }
}

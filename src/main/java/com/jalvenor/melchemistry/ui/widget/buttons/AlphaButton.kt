/*
 * Image button whose opacity reflects its state: each alpha property setter, and each change of
 * enabled or pressed state, recomputes the alpha from the current state.
 */
package com.jalvenor.melchemistry.ui.widget.buttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.jalvenor.melchemistry.R

class AlphaButton @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    /**
     * Opacity values are passed straight to View.alpha, which expects 0 to 1.
     */
    var alphaDisabled: Float = 0.333f
        set(alpha) {
            field = alpha
            updateAlpha()
        }

    var alphaNormal: Float = 1f
        set(alpha) {
            field = alpha
            updateAlpha()
        }

    var alphaPressed: Float = 0.666f
        set(alpha) {
            field = alpha
            updateAlpha()
        }


    init {
        // Attributes default to the property values, and each assignment already triggers
        // updateAlpha.
        context.obtainStyledAttributes(attrs, R.styleable.AlphaButton).run {
            alphaDisabled = getFloat(R.styleable.AlphaButton_alphaDisabled, alphaDisabled)
            alphaNormal = getFloat(R.styleable.AlphaButton_alphaNormal, alphaNormal)
            alphaPressed = getFloat(R.styleable.AlphaButton_alphaPressed, alphaPressed)
            recycle()
        }

        // Applies the alpha for the current state once all three values are final.
        updateAlpha()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)

        updateAlpha()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        updateAlpha()
    }

    private fun updateAlpha() {
        // Disabled takes precedence over pressed, so a pressed disabled button shows alphaDisabled
        // (0.333 by default).
        val targetAlpha = when {
            !isEnabled -> alphaDisabled
            isPressed -> alphaPressed
            else -> alphaNormal
        }

        alpha = targetAlpha
    }
}

package com.jalvenor.melchemistry.ui.widget.buttons

import android.content.Context
import android.util.AttributeSet

/**
 * A checkable image button that a click toggles and that dims while pressed.
 */
open class AlphaToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.imageButtonStyle
) : CheckableImageButton(context, attrs, defStyleAttr) {

    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed) PRESSED_ALPHA else 1f
    }

    private companion object {
        const val PRESSED_ALPHA = 0.666f
    }
}

/*
 * Draws text half of lineSpacingExtra lower when simulateZeplinLineHeight is on, and turns off the
 * parent's child and padding clipping so the shifted lines are not cut off. The flag comes from
 * the view's own attribute if that is set, otherwise from its android:textAppearance style, and
 * setTextAppearance reads it again later. The parent is only reachable once the view has one, so
 * clipping is updated when an appearance is applied and again on attach.
 */
package com.jalvenor.melchemistry.ui.widget.text

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.textview.MaterialTextView
import com.jalvenor.melchemistry.R

class TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The setter redraws only on a real change, so assigning the same value costs nothing.
     */
    var simulateZeplinLineHeight: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        val theme = context.theme
        val viewAttributes = theme.obtainStyledAttributes(
            attrs, R.styleable.TextView2, defStyleAttr, defStyleRes
        )
        // The view's own attribute wins, and the text appearance is not read at all in that case.
        if (viewAttributes.hasValue(R.styleable.TextView2_simulateZeplinLineHeight)) {
            simulateZeplinLineHeight = viewAttributes.getBoolean(
                R.styleable.TextView2_simulateZeplinLineHeight, false
            )
        } else {
            val viewAppearanceResourceId = viewAttributes.getResourceId(
                R.styleable.TextView2_android_textAppearance, -1
            )
            if (viewAppearanceResourceId != -1) {
                applyTextAppearance(theme, viewAppearanceResourceId)
            }
        }
        viewAttributes.recycle()
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        applyTextAppearance(context.theme, resId)
    }

    private fun findViewAppearanceResourceId(
        theme: Resources.Theme, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ): Int {
        val viewAttributes = theme.obtainStyledAttributes(
            attrs, R.styleable.TextView2, defStyleAttr, defStyleRes
        )
        val appearanceResourceId = viewAttributes.getResourceId(
            R.styleable.TextView2_android_textAppearance, -1
        )
        viewAttributes.recycle()
        return appearanceResourceId
    }

    private fun applyTextAppearance(theme: Resources.Theme, appearanceResourceId: Int) {
        val textAttributes = theme.obtainStyledAttributes(
            appearanceResourceId,
            R.styleable.TextAppearance2
        )
        // The current value is the default, so an appearance without the attribute keeps the
        // previous setting instead of resetting it to false.
        val updatedSimulateZeplinLineHeight = textAttributes.getBoolean(
            R.styleable.TextAppearance2_simulateZeplinLineHeight, simulateZeplinLineHeight
        )
        textAttributes.recycle()
        simulateZeplinLineHeight = updatedSimulateZeplinLineHeight
        updateClipping()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateClipping()
    }

    private fun updateClipping() {
        // Clipping is only ever switched off here and is not restored when the flag later becomes
        // false.
        if (simulateZeplinLineHeight) {
            (parent as? ViewGroup)?.let { parentViewGroup ->
                parentViewGroup.clipChildren = false
                parentViewGroup.clipToPadding = false
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Zero or negative extra spacing draws as usual; with lineSpacingExtra 8px, the text is
        // drawn 4px lower.
        val shiftText = simulateZeplinLineHeight && lineSpacingExtra > 0f
        if (shiftText) {
            val shiftY = lineSpacingExtra / 2
            // The save and restore pair keeps the translation from leaking into drawing after
            // super.onDraw.
            canvas?.save()
            canvas?.translate(0f, shiftY)
        }
        super.onDraw(canvas)
        if (shiftText) {
            canvas?.restore()
        }
    }
}

/*
 * Shows one feature row with Auto, Off and On buttons and reports the state the user asks for
 * through listener, without changing its own state. update sets the feature and title, and
 * updateState stores the current state and recolors the icon and buttons. Both must run before any
 * tap, because the click handlers read the lateinit fields. The state shown changes only when the
 * owner calls updateState again after handling the listener callback.
 */
package com.jalvenor.melchemistry.ui.debug

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors

import kotlinx.android.synthetic.main.w_debug_feature_widget.view.*

/**
 * Debug feature widget
 */
class DebugFeatureWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Set by update and read by every click handler, so a tap before update throws
    // UninitializedPropertyAccessException.
    private lateinit var feature: Feature

    // Set only by updateState; the row tap reads it to pick the next state, so the row must not be
    // tapped before the first updateState.
    private lateinit var featureState: DebugFeatureState

    // Receives the feature and the requested state; while null, taps do nothing.
    var listener: ((Feature, DebugFeatureState) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.w_debug_feature_widget, this, true)

        // Each button asks for its fixed state even when that is already the current one, so the
        // listener can receive an unchanged state.
        vAutoButton.setOnClickListener { listener?.invoke(feature, DebugFeatureState.Auto) }
        vOffButton.setOnClickListener { listener?.invoke(feature, DebugFeatureState.Disabled) }
        vOnButton.setOnClickListener { listener?.invoke(feature, DebugFeatureState.Enabled) }

        vRoot.setBehavior(ClickableBehaviors.childrenAlpha())
        // Tapping the row cycles Auto -> Disabled -> Enabled -> Auto
        vRoot.setOnClickListener {
            when (featureState) {
                DebugFeatureState.Auto -> listener?.invoke(feature, DebugFeatureState.Disabled)
                DebugFeatureState.Disabled ->
                    listener?.invoke(feature, DebugFeatureState.Enabled)
                DebugFeatureState.Enabled -> listener?.invoke(feature, DebugFeatureState.Auto)
            }
        }
    }

    fun update(feature: Feature, title: String) {
        this.feature = feature

        vLabel.text = title
    }

    // enabled is separate from state: with Auto the icon can be green or grey, for example Auto
    // with enabled true gives a green icon.
    fun updateState(state: DebugFeatureState, enabled: Boolean) {
        this.featureState = state

        vIcon.imageTintList = ColorStateList.valueOf(
            if (enabled) {
                Color.parseColor("#00aa00")
            } else {
                ResourcesCompat.getColor(resources, R.color.grey_3, null)
            }
        )

        // Exactly one button, the one matching state, gets the outline selector; the other two get
        // the transparent secondary selector.
        val enabledTextColor = ResourcesCompat.getColorStateList(
            resources,
            R.color.selector_outline_button_text_color,
            null
        )
        val disabledTextColor = ResourcesCompat.getColorStateList(
            resources,
            R.color.selector_transparent_secondary_button_text_color,
            null
        )
        vAutoButton.setTextColor(
            if (state == DebugFeatureState.Auto) enabledTextColor else disabledTextColor
        )
        vOffButton.setTextColor(
            if (state == DebugFeatureState.Disabled) enabledTextColor else disabledTextColor
        )
        vOnButton.setTextColor(
            if (state == DebugFeatureState.Enabled) enabledTextColor else disabledTextColor
        )
    }

}

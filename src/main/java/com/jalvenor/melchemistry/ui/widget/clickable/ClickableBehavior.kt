package com.jalvenor.melchemistry.ui.widget.clickable

import android.view.View

/**
 * How a clickable view shows its pressed state; called on every pressed change.
 */
interface ClickableBehavior {
    fun updatePressed(view: View, pressed: Boolean)
}

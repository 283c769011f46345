/*
 * Feeds a LinearLayout's pressed state to a ClickableBehavior each time pressed state is
 * dispatched to it and when a different behavior is assigned.
 */
package com.jalvenor.melchemistry.ui.widget.clickable

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ClickableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var behavior: ClickableBehavior? = null
        @JvmName("changeBehavior") set(value) {
            if (field != value) {
                field = value
                updateBehavior()
            }
        }

    // Java-style form of the behavior setter, which callers also use.
    fun setBehavior(behavior: ClickableBehavior?) {
        this.behavior = behavior
    }

    init {
        updateBehavior()
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)

        // Reads isPressed after super, so the behavior reflects the new state.
        updateBehavior()
    }

    private fun updateBehavior() {
        // A null behavior leaves the view unchanged.
        behavior?.updatePressed(this, isPressed)
    }
}

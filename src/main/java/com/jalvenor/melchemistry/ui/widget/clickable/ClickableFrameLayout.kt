/*
 * Open FrameLayout that forwards its pressed state to an assignable ClickableBehavior, so
 * subclasses inherit the same hook.
 */
package com.jalvenor.melchemistry.ui.widget.clickable

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ClickableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var behavior: ClickableBehavior? = null
        @JvmName("changeBehavior") set(value) {
            // Only a changed behavior is applied, and it gets the current pressed state at once,
            // so one set while pressed shows the pressed look immediately.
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

        updateBehavior()
    }

    private fun updateBehavior() {
        behavior?.updatePressed(this, isPressed)
    }
}

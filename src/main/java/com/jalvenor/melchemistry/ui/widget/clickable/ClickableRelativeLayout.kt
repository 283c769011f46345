/*
 * Same pressed-state hook for RelativeLayout: the assigned ClickableBehavior is called with this
 * view and isPressed after every pressed dispatch and on each change of behavior.
 */
package com.jalvenor.melchemistry.ui.widget.clickable

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ClickableRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var behavior: ClickableBehavior? = null
        @JvmName("changeBehavior") set(value) {
            // Equal behaviors are skipped; setting null stops further calls but does not undo what
            // the old behavior changed.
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

/*
 * Lets an AspectLayout hand its pressed state to a swappable ClickableBehavior: after each
 * framework pressed dispatch, and whenever a different behavior is assigned, the current isPressed
 * is passed on.
 */
package com.jalvenor.melchemistry.ui.widget.clickable

import android.content.Context
import android.util.AttributeSet
import com.jalvenor.melchemistry.ui.widget.aspect.AspectLayout

class ClickableAspectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AspectLayout(context, attrs, defStyleAttr) {

    var behavior: ClickableBehavior? = null
        @JvmName("changeBehavior") set(value) {
            // Assigning an equal behavior is ignored, so it is not re-applied.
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
        // Does nothing while no behavior is set.
        behavior?.updatePressed(this, isPressed)
    }
}

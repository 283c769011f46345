/*
 * Gives a CardView a replaceable ClickableBehavior that is driven by its pressed state; the state
 * is forwarded after the framework's pressed dispatch and again when a new behavior is set.
 */
package com.jalvenor.melchemistry.ui.widget.clickable

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class ClickableCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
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
        // The framework dispatch runs first, then the behavior sees the updated isPressed.
        super.dispatchSetPressed(pressed)

        updateBehavior()
    }

    private fun updateBehavior() {
        behavior?.updatePressed(this, isPressed)
    }
}

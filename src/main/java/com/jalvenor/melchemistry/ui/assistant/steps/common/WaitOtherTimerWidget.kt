/*
 * Inflates the w_wait_other_timer layout into itself on construction and adds no other behaviour;
 * @JvmOverloads lets XML inflation use the constructor.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R

class WaitOtherTimerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.w_wait_other_timer, this)
    }
}

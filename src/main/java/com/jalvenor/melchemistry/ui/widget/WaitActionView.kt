/*
 * Shows the w_wait_action_view layout by inflating it into this frame when the view is built. The
 * view holds no state or behavior of its own.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R

class WaitActionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.w_wait_action_view, this, true)
    }

}

/*
 * Shows the profile load-error layout, whose error label can be switched between hidden-but-sized
 * and visible.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R

class AuthProfileLoadErrorView : FrameLayout {

    private val vErrorLabel: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.w_auth_profile_load_error, this, true)
        vErrorLabel = findViewById(R.id.vErrorLabel)
    }

    /**
     * INVISIBLE, not GONE, so the label still takes up space and the layout does not shift when
     * showError runs.
     */
    fun showStub() {
        vErrorLabel.isInvisible = true
    }

    fun showError() {
        vErrorLabel.isVisible = true
    }

}

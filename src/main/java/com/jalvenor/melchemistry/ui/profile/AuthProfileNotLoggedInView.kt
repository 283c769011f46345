/*
 * Inflates the signed-out profile layout and forwards its sign-in and subscribe button clicks to a
 * settable listener.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.buttons.ButtonStack

class AuthProfileNotLoggedInView : FrameLayout {

    /**
     * Looked up by id from the inflated layout, so these ids must exist in it.
     */
    var vButtonsContainer: ButtonStack
    var vSignInButton: Button
    var vSubscribeButton: Button

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.w_auth_profile_not_logged_in, this, true)

        vButtonsContainer = findViewById(R.id.vButtonsContainer)
        vSignInButton = findViewById(R.id.vSignInButton)
        vSubscribeButton = findViewById(R.id.vSubscribeButton)

        // Both click handlers read listener on each click, so it can be set or replaced after
        // construction.
        vSignInButton.setOnClickListener {
            listener?.onSignInButtonClicked()
        }

        vSubscribeButton.setOnClickListener {
            listener?.onSubscribeButtonClicked()
        }
    }

    /**
     * While null, clicks on either button are ignored.
     */
    var listener: Listener? = null

    interface Listener {
        fun onSignInButtonClicked()
        fun onSubscribeButtonClicked()
    }

}

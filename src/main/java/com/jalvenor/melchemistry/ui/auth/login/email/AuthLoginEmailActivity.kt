/*
 * Hosts the email login fragment in a single-frame auth activity. It rebuilds the fragment from
 * the Options extra that newIntent stored and throws IllegalArgumentException when that extra is
 * missing.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.auth.AuthSingleFrameActivity

class AuthLoginEmailActivity : AuthSingleFrameActivity() {

    override fun provideFragment(): Fragment {
        @Suppress("DEPRECATION")
        return AuthLoginEmail.newFragment(
            intent?.getParcelableExtra(AuthLoginEmail.KEY_OPTIONS) ?: throw IllegalArgumentException()
        )
    }
}

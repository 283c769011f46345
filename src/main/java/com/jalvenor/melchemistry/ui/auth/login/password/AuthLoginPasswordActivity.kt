/*
 * Hosts the sign-in fragment in a single-frame activity and rebuilds it from the Options that
 * newIntent put in the intent; requireNotNull throws if the intent or the Options are missing.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.auth.AuthSingleFrameActivity

class AuthLoginPasswordActivity: AuthSingleFrameActivity() {
    override fun provideFragment(): Fragment = with(requireNotNull(intent)) {
        val options = requireNotNull(getParcelableExtra<AuthLoginPassword.Options>(AuthLoginPassword.KEY_OPTIONS))
        AuthLoginPassword.newFragment(options)
    }
}

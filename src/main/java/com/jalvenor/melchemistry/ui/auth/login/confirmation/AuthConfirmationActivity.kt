/*
 * Hosts the confirmation fragment built from the Options found under KEY_OPTIONS in the launching
 * intent. If the extra is absent, it throws IllegalArgumentException.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.auth.AuthSingleFrameActivity
import com.jalvenor.melchemistry.util.BundleUtils

class AuthConfirmationActivity : AuthSingleFrameActivity() {

    override fun provideFragment(): Fragment {
        // The cast is to a nullable type, so a missing extra reaches the throw instead of failing
        // inside the cast.
        val options =
            BundleUtils.getExtra(AuthConfirmation.KEY_OPTIONS, intent) as AuthConfirmation.Options?
                ?: throw IllegalArgumentException()
        return AuthConfirmation.newFragment(options)
    }
}

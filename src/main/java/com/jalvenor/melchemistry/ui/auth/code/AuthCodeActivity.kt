/*
 * Hosts the code sign-in fragment built from the Options in the launching Intent, and throws
 * IllegalArgumentException when they are absent.
 */
package com.jalvenor.melchemistry.ui.auth.code

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.auth.AuthSingleFrameActivity

class AuthCodeActivity : AuthSingleFrameActivity() {

    override fun provideFragment(): Fragment = intent?.getParcelableExtra<AuthCode.Options>(AuthCode.KEY_OPTIONS)?.let(AuthCode::newFragment)
            ?: throw IllegalArgumentException()

}

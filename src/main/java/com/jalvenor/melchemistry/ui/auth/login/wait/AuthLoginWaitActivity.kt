/*
 * Hosts the wait-screen fragment in a single-frame auth activity, rebuilding it from the email
 * extra that AuthLoginWait.newIntent stores; a missing intent or extra throws
 * IllegalArgumentException.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.auth.AuthSingleFrameActivity

class AuthLoginWaitActivity : AuthSingleFrameActivity() {
    override fun provideFragment(): Fragment {
        val extras = intent ?: throw IllegalArgumentException()
        val email = extras.getStringExtra(AuthLoginWait.KEY_EMAIL) ?: throw IllegalArgumentException()

        return AuthLoginWait.newFragment(email)
    }

}

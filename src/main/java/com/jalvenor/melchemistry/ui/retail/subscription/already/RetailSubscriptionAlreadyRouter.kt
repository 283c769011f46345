/*
 * Leaves the already-subscribed screen for login. It finishes the current screen, then starts a
 * fresh task whose root is the main screen with the email login screen on top, so going back from
 * login lands on main.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.already

import android.content.Intent
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class RetailSubscriptionAlreadyRouter(fragment: BaseFragment) : FragmentRouter(fragment), RetailSubscriptionAlready.Router {
    override fun openLogin() {
        finishAfterTransition()

        val launchIntent = Main.newIntent(context).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        startActivities(
            arrayOf(
                launchIntent,
                AuthLoginEmail.newIntent(context)
            )
        )
    }
}

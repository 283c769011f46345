/*
 * Turns the password screen's navigation requests into activity starts, using the hosting
 * fragment's context through FragmentRouter. "Other ways" reopens the login screen without the
 * password method and carries the completion link along. The wait and signed-in paths also close
 * the current screen.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import android.content.Intent

import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.auth.login.wait.AuthLoginWait
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager

class AuthLoginPasswordRouter(
    fragment: BaseFragment,
    val deepLinks: DeepLinksManager
) : FragmentRouter(fragment), AuthLoginPassword.Router {

    override fun showOtherSignInWays(completionLink: DeepLink?) {
        startActivity(
            AuthLogin.newIntent(
                context = getContext(),
                options = AuthLogin.Options(
                    methods = AuthLogin.allMethodsExcept(
                        excepted = AuthLogin.Method.Password
                    ),
                    completionLink = completionLink
                )
            )
        )
    }

    override fun showWait(email: String) {
        startActivity(
            AuthLoginWait.newIntent(
                context = getContext(),
                email = email
            )
        )
        // The password screen is finished after the wait screen starts, so pressing back does not
        // return to the form.
        finishAfterTransition()
    }

    override fun showSignedIn(completionIntents: List<Intent>) {
        finishAfterTransition()

        val intents = arrayListOf<Intent>()
        val mainIntent = Main.newIntent(context = getContext())
        // NEW_TASK combined with CLEAR_TASK makes Main the root of a fresh task and removes the
        // sign-in screens below it.
        mainIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        intents.add(mainIntent)
        intents.addAll(completionIntents)
        // The last intent ends up on top. With no completion intents the stack is [Main,
        // AuthSignedIn]. With two intents A and B it is [Main, A, B], and B is shown.
        if (completionIntents.isEmpty()) {
            intents.add(
                AuthSignedIn.newIntent(
                    context = getContext()
                )
            )
        }

        startActivities(intents.toTypedArray())
    }

}

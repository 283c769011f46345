/*
 * Turns the email presenter's navigation requests into activity starts from the hosting fragment.
 * It can open a sign-in screen offering every method except email, the waiting screen for the sent
 * address, or the signed-in flow. On success it launches one ordered stack headed by Main.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import android.content.Intent

import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.auth.login.wait.AuthLoginWait
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager

class AuthLoginEmailRouter(
    fragment: BaseFragment,
    val deepLinks: DeepLinksManager
) : FragmentRouter(fragment), AuthLoginEmail.Router {

    override fun showOtherSignInWays(currentEmail: String, completionLink: DeepLink?) {
        startActivity(AuthLogin.newIntent(context,
            AuthLogin.Options(AuthLogin.allMethodsExcept(AuthLogin.Method.Email), currentEmail, completionLink))
        )
    }

    override fun showWait(email: String) {
        startActivity(AuthLoginWait.newIntent(context, email))
    }

    override fun showSignedIn(completionIntents: List<Intent>, finishSelf: Boolean) {
        if (finishSelf) {
            finishAfterTransition()
        }

        val intents = mutableListOf<Intent>()
        // Main clears the task and starts a new one, so the intents added after it stack on top,
        // and the last one is shown first.
        intents.add(Main.newIntent(context).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) })
        intents.addAll(completionIntents)

        // With no completion intents the stack becomes [Main, AuthSignedIn].
        if (completionIntents.isEmpty()) {
            intents.add(AuthSignedIn.newIntent(context))
        }

        startActivities(intents.toTypedArray())
    }

}

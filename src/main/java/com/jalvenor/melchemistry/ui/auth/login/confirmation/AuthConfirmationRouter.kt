/*
 * Ends the confirmation activity and rebuilds the task so the main screen sits at its bottom, and
 * each exit puts a different screen on top. startActivities launches the intents in order, so the
 * last one in each array is what the user sees, and going back leads toward Main.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import android.content.Intent

import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager

class AuthConfirmationRouter(
        fragment: BaseFragment,
        val deepLinks: DeepLinksManager
) : FragmentRouter(fragment), AuthConfirmation.Router {

    override fun finishAndShowMain() {
        finishAfterTransition()

        // CLEAR_TASK together with NEW_TASK drops every existing activity in the task, leaving
        // Main as its only root.
        startActivity(Main.newIntent(context).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        })

        // Zero resource ids suppress the switch animation.
        activity.overridePendingTransition(0, 0)
    }

    override fun openSignedIn(completionIntents: List<Intent>) {
        finishAfterTransition()

        val startChain = mutableListOf<Intent>()

        startChain.add(
                Main.newIntent(context).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
        )

        // Completion intents go above Main in the order given; when there are none, the signed-in
        // screen is shown instead.
        startChain.addAll(completionIntents)

        if (completionIntents.isEmpty()) {
            startChain.add(
                    AuthSignedIn.newIntent(
                            context
                    )
            )
        }

        startActivities(
                startChain.toTypedArray()
        )
    }

    override fun finishAndShowLogin(email: String, completionLink: DeepLink?) {
        finishAfterTransition()

        startActivities(
                arrayOf(
                        Main.newIntent(context).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        },
                        AuthLoginEmail.newIntent(
                                context,
                                AuthLoginEmail.Options(
                                        email = email,
                                        send = true,
                                        completionLink = completionLink
                                )
                        )
                )
        )
    }
}

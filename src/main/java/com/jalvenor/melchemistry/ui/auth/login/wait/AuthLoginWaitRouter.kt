/*
 * Router for the wait screen that sends mail-client checks and launches to ExternalRouting using
 * this router's context. After sign-in it closes the screen and starts a fresh activity stack.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import android.content.Intent

import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class AuthLoginWaitRouter(
    fragment: BaseFragment,
    val routing: ExternalRouting
) : FragmentRouter(fragment), AuthLoginWait.Router {

    override fun canOpenEmailClient(): Boolean {
        return routing.canOpenEmailClient(context)
    }

    override fun openEmailClient() {
        routing.tryOpenEmailClient(context)
    }

    override fun showSignedIn(completionIntents: List<Intent>) {
        finishAfterTransition()

        val intents = mutableListOf<Intent>()
        // Main is launched with clear-task and new-task flags, so it replaces the whole existing
        // task and sits at the bottom of the new stack.
        intents += Main.newIntent(context).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intents += completionIntents
        // With no completion intents the stack is Main then AuthSignedIn; with two intents it is
        // Main then those two, the last on top.
        if (completionIntents.isEmpty()) {
            intents += AuthSignedIn.newIntent(context)
        }
        startActivities(intents.toTypedArray())
    }
}

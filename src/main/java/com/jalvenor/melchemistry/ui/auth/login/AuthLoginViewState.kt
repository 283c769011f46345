/*
 * Records and forwards the login view's three add calls. Each method wraps its argument in a
 * command and hands it to the command queue before looking for views. It then calls every attached
 * view and reports the command as applied. Because queuing comes first, a call made while no view
 * is attached still reaches a view that attaches later.
 */
package com.jalvenor.melchemistry.ui.auth.login

import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.login.password.AuthLoginPassword
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `AuthLogin$View$$State` :
    MvpViewState<AuthLogin.View>(), AuthLogin.View {

    override fun addCodeMethod(options: AuthCode.Options) {
        val command = AddCodeMethodCommand(options)
        // The command is queued even when no view is attached; the strategy replaces an earlier
        // addCodeMethod command, so only the newest options remain.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.addCodeMethod(options)
        }

        // Reached only when at least one view got the call.
        viewCommands.afterApply(command)
    }

    override fun addPasswordMethod(options: AuthLoginPassword.Options) {
        val command = AddPasswordMethodCommand(options)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.addPasswordMethod(options)
        }

        viewCommands.afterApply(command)
    }

    override fun addEmailMethod(options: AuthLoginEmail.Options) {
        val command = AddEmailMethodCommand(options)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.addEmailMethod(options)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the options so the queue can reapply them to views that attach later; the name and
     * strategy class tell Moxy how to queue it.
     */
    inner class AddCodeMethodCommand(
        val options: AuthCode.Options
    ) : ViewCommand<AuthLogin.View>("addCodeMethod", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthLogin.View) {
            view.addCodeMethod(options)
        }
    }

    inner class AddPasswordMethodCommand(
        val options: AuthLoginPassword.Options
    ) : ViewCommand<AuthLogin.View>("addPasswordMethod", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthLogin.View) {
            view.addPasswordMethod(options)
        }
    }

    inner class AddEmailMethodCommand(
        val options: AuthLoginEmail.Options
    ) : ViewCommand<AuthLogin.View>("addEmailMethod", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthLogin.View) {
            view.addEmailMethod(options)
        }
    }
}

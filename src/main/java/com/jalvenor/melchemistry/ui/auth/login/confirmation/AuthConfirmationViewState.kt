/*
 * Moxy view state for AuthConfirmation.View. Each call wraps itself in a command tagged "state"
 * and passes it to viewCommands.beforeApply, which records it for views that attach later. If any
 * views are attached, the call is forwarded to each of them and afterApply is then called.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand

class `AuthConfirmation$View$$State` : MvpViewState<AuthConfirmation.View>(), AuthConfirmation.View {

    inner class ShowProgressCommand :
        ViewCommand<AuthConfirmation.View>(
            "state", AddToEndSingleByTagStrategy::class.java)
    {
        override fun apply(view: AuthConfirmation.View) {
            view.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the command has already been recorded by beforeApply, so the
        // method returns without calling afterApply.
        if (hasNotView()) {
            return
        }
        // Every attached view receives the call directly; apply is used only when recorded
        // commands are replayed.
        for(v in views) {
            v.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowSuccessCommand :
        ViewCommand<AuthConfirmation.View>(
            "state", AddToEndSingleByTagStrategy::class.java)
    {
        override fun apply(view: AuthConfirmation.View) {
            view.showSuccess()
        }
    }

    override fun showSuccess() {
        val command = ShowSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for(v in views) {
            v.showSuccess()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The error text is captured in the command, so a replay shows the same message that was
     * originally passed in.
     */
    inner class ShowErrorCommand constructor(@JvmField val error: String) :
        ViewCommand<AuthConfirmation.View>(
            "state", AddToEndSingleByTagStrategy::class.java)
    {
        override fun apply(view: AuthConfirmation.View) {
            view.showError(error)
        }
    }

    override fun showError(s: String) {
        val command = ShowErrorCommand(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for(v in views) {
            v.showError(s)
        }
        viewCommands.afterApply(command)
    }
}

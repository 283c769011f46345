/*
 * Records and forwards every AuthLoginWait.View call for Moxy. Each method wraps its arguments in
 * a command and lets the view command queue apply that command's strategy. It then calls the same
 * method on each attached view. Because the command is queued before the view check, calls made
 * while no view is attached are kept and can be replayed later through the command's apply.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by this exact class name
class `AuthLoginWait$View$$State` : MvpViewState<AuthLoginWait.View>(), AuthLoginWait.View {
    override fun showEmail(email: String) {
        val command = ShowEmailCommand(email)
        // The strategy runs first so the command is stored even when no view is attached. For
        // AddToEndSingleStrategy this drops any earlier command of the same class and appends this
        // one, so only the latest email survives.
        viewCommands.beforeApply(command)

        // With no view attached the call ends here, and the queued command is what a view receives
        // once it attaches.
        if (hasNotView()) return

        // Every attached view gets the call, not just the first.
        views.forEach { it.showEmail(email) }

        // The strategy finishes its bookkeeping only after the views have actually received the
        // call, and this step is skipped on the early return above.
        viewCommands.afterApply(command)
    }

    override fun showResendText(text: String) {
        val command = ShowResendTextCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showResendText(text) }

        viewCommands.afterApply(command)
    }

    override fun showResendButton() {
        val command = ShowResendButtonCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showResendButton() }

        viewCommands.afterApply(command)
    }

    override fun hideError() {
        val command = HideErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideError() }

        viewCommands.afterApply(command)
    }

    override fun showError(text: String, showInEditWidget: Boolean) {
        val command = ShowErrorCommand(text, showInEditWidget)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(text, showInEditWidget) }

        viewCommands.afterApply(command)
    }

    override fun changeOpenEmailButtonVisibility(visible: Boolean) {
        val command = ChangeOpenEmailButtonVisibilityCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.changeOpenEmailButtonVisibility(visible) }

        viewCommands.afterApply(command)
    }

    override fun changeSignInByCodeEnabled(enabled: Boolean) {
        val command = ChangeSignInByCodeEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.changeSignInByCodeEnabled(enabled) }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    /**
     * For example, showProgress followed by hideProgress(true) with no view attached queues two
     * commands under the same tag, and the strategy decides which one an attaching view receives.
     */
    override fun hideProgress(continueEdit: Boolean) {
        val command = HideProgressCommand(continueEdit)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress(continueEdit) }

        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps its arguments so that apply can repeat the exact call on a view attached
     * later. The first ViewCommand argument is the method name, used as the tag.
     */
    inner class ShowEmailCommand(val email: String) :
            ViewCommand<AuthLoginWait.View>("showEmail", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.showEmail(email)
        }
    }

    inner class ShowResendTextCommand(val text: String) :
            ViewCommand<AuthLoginWait.View>("showResendText", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.showResendText(text)
        }
    }

    inner class ShowResendButtonCommand :
            ViewCommand<AuthLoginWait.View>("showResendButton", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.showResendButton()
        }
    }

    inner class HideErrorCommand :
            ViewCommand<AuthLoginWait.View>("hideError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.hideError()
        }
    }

    inner class ShowErrorCommand(val text: String, val showInEditWidget: Boolean) :
            ViewCommand<AuthLoginWait.View>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.showError(text, showInEditWidget)
        }
    }

    inner class ChangeOpenEmailButtonVisibilityCommand(val visible: Boolean) :
            ViewCommand<AuthLoginWait.View>("changeOpenEmailButtonVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.changeOpenEmailButtonVisibility(visible)
        }
    }

    inner class ChangeSignInByCodeEnabledCommand(val enabled: Boolean) :
            ViewCommand<AuthLoginWait.View>("changeSignInByCodeEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.changeSignInByCodeEnabled(enabled)
        }
    }

    /**
     * This command takes the tag "progress" instead of a method name. That matches
     * HideProgressCommand and the View annotations, so AddToEndSingleByTagStrategy is given one
     * shared tag for both.
     */
    inner class ShowProgressCommand :
            ViewCommand<AuthLoginWait.View>("progress", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.showProgress()
        }
    }

    /**
     * continueEdit is stored so that a replayed hide passes the same flag the presenter gave.
     */
    inner class HideProgressCommand(val continueEdit: Boolean) :
            ViewCommand<AuthLoginWait.View>("progress", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(viewMvp: AuthLoginWait.View) {
            viewMvp.hideProgress(continueEdit)
        }
    }
}

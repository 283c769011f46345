/*
 * Sits between the presenter and the attached views of this screen and records each View call as a
 * Moxy command, so that state can be replayed to a view that attaches later. Every method builds a
 * command and lets viewCommands apply that command's strategy to the queue. It then forwards the
 * call to each attached view and finishes with afterApply. When no view is attached, the method
 * returns right after beforeApply, so a later view receives only the commands the strategy kept in
 * the queue. Each inner command holds the call's arguments, and its apply repeats the call on a
 * given view.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Implements View itself, so the presenter calls it exactly as it would call a view; MvpViewState
 * supplies viewCommands and views.
 */
open class `AuthLoginPassword$View$$State` : MvpViewState<AuthLoginPassword.View>(),
        AuthLoginPassword.View {

    /**
     * SkipStrategy keeps this command out of the queue, so an email change sent while no view is
     * attached is lost and not replayed.
     */
    override fun changeEmail(email: String) {
        ChangeEmailCommand(email).let { command ->
            viewCommands.beforeApply(command)
            // Returning here skips afterApply; whatever beforeApply chose to keep is already
            // queued.
            if (hasNotView()) return

            // views holds every view attached right now, and each one gets the same call in turn.
            views.forEach { view ->
                view.changeEmail(email)
            }

            viewCommands.afterApply(command)
        }
    }

    override fun changePassword(password: String?) {
        ChangePasswordCommand(password).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.changePassword(password)
            }

            viewCommands.afterApply(command)
        }
    }

    /**
     * AddToEndSingleStrategy removes any earlier ChangeDoneEnabledCommand before queuing this one,
     * so calls with true and then false replay to a new view as false alone.
     */
    override fun changeDoneEnabled(enabled: Boolean) {
        ChangeDoneEnabledCommand(enabled).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.changeDoneEnabled(enabled)
            }

            viewCommands.afterApply(command)
        }
    }

    override fun changeEmailClearEnabled(enabled: Boolean) {
        ChangeEmailClearEnabledCommand(enabled).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.changeEmailClearEnabled(enabled)
            }

            viewCommands.afterApply(command)
        }
    }

    /**
     * Queued under the tag "error" that it shares with clearError, so AddToEndSingleByTagStrategy
     * receives both commands under one tag.
     */
    override fun showError(text: String) {
        ShowErrorCommand(text).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.showError(text)
            }

            viewCommands.afterApply(command)
        }

    }

    override fun clearError() {
        ClearErrorCommand().let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.clearError()
            }

            viewCommands.afterApply(command)
        }
    }

    /**
     * Shares the tag "progress" with hideProgress in the same way the error pair shares "error".
     */
    override fun showProgress() {
        ShowProgressCommand().let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.showProgress()
            }

            viewCommands.afterApply(command)
        }
    }

    /**
     * continueEdit is stored in the command, so a replay passes the same flag the presenter gave.
     */
    override fun hideProgress(continueEdit: Boolean) {
        HideProgressCommand(continueEdit).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.hideProgress(continueEdit)
            }

            viewCommands.afterApply(command)
        }
    }

    override fun updateAnotherWayButtonVisibility(visible: Boolean) {
        UpdateAnotherWayButtonVisibilityCommand(visible).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.updateAnotherWayButtonVisibility(visible)
            }

            viewCommands.afterApply(command)
        }
    }

    override fun updateTitleVisibility(visible: Boolean) {
        UpdateTitleVisibilityCommand(visible).let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.updateTitleVisibility(visible)
            }

            viewCommands.afterApply(command)
        }
    }

    /**
     * Skipped when no view is attached, so the reveal state is not replayed to a view that
     * attaches later.
     */
    override fun togglePasswordReveal() {
        TogglePasswordRevealCommand().let { command ->
            viewCommands.beforeApply(command)
            if (hasNotView()) return

            views.forEach { view ->
                view.togglePasswordReveal()
            }

            viewCommands.afterApply(command)
        }
    }


    /**
     * The first constructor argument is the command's tag: most commands use their method name,
     * while the error and progress pairs use the shared tags from the View annotations.
     */
    inner class TogglePasswordRevealCommand : ViewCommand<AuthLoginPassword.View>(
            "togglePasswordReveal", SkipStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.togglePasswordReveal()
        }
    }

    inner class UpdateTitleVisibilityCommand(val visible: Boolean) : ViewCommand<AuthLoginPassword.View>(
            "updateTitleVisibility", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.updateTitleVisibility(visible)
        }
    }

    inner class UpdateAnotherWayButtonVisibilityCommand(val visible: Boolean) : ViewCommand<AuthLoginPassword.View>(
            "updateAnotherWayButtonVisibility", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.updateAnotherWayButtonVisibility(visible)
        }
    }

    /**
     * Tagged "progress" like ShowProgressCommand, matching the tag on hideProgress in View.
     */
    inner class HideProgressCommand(val continueEdit: Boolean) : ViewCommand<AuthLoginPassword.View>(
            "progress", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.hideProgress(continueEdit)
        }
    }

    inner class ShowProgressCommand : ViewCommand<AuthLoginPassword.View>(
            "progress", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.showProgress()
        }
    }

    /**
     * Tagged "error" like ShowErrorCommand, so a clear and a show are queued under the same tag.
     */
    inner class ClearErrorCommand : ViewCommand<AuthLoginPassword.View>(
            "error", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.clearError()
        }
    }

    inner class ShowErrorCommand(val text: String) : ViewCommand<AuthLoginPassword.View>(
            "error", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.showError(text)
        }
    }

    inner class ChangeEmailClearEnabledCommand(val enabled: Boolean) : ViewCommand<AuthLoginPassword.View>(
            "changeEmailClearEnabled", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.changeEmailClearEnabled(enabled)
        }
    }

    inner class ChangeDoneEnabledCommand(val enabled: Boolean) : ViewCommand<AuthLoginPassword.View>(
            "changeDoneEnabled", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.changeDoneEnabled(enabled)
        }
    }

    /**
     * The password may be null, and it reaches the view unchanged.
     */
    inner class ChangePasswordCommand(val password: String?) : ViewCommand<AuthLoginPassword.View>(
            "changePassword", SkipStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.changePassword(password)
        }
    }


    inner class ChangeEmailCommand(val email: String) : ViewCommand<AuthLoginPassword.View>(
            "changeEmail", SkipStrategy::class.java
    ) {
        override fun apply(view: AuthLoginPassword.View) {
            view.changeEmail(email)
        }
    }
}

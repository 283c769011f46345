/*
 * Records and forwards every AuthLoginEmail.View call for Moxy. Each override wraps its arguments
 * in a command, lets the command queue apply that command's strategy, and then calls the same
 * method on each attached view. The queue replays the commands it keeps through their apply
 * methods, so a view that attaches or reattaches receives the current state. Each command repeats
 * the tag and strategy from the annotation on its View method, and the two must stay in step.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy resolves the view state of AuthLoginEmail.View by this class name.
open class `AuthLoginEmail$View$$State` : MvpViewState<AuthLoginEmail.View>(),
    AuthLoginEmail.View {

    /**
     * beforeApply runs first so that the command is queued even when no view is attached. In that
     * case hasNotView makes the method return early, and the command reaches a view only by
     * replay. afterApply runs only after a live dispatch.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress(continueEdit: Boolean) {
        val command = HideProgressCommand(continueEdit)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.hideProgress(continueEdit)
        }

        viewCommands.afterApply(command)
    }

    override fun clearError() {
        val command = ClearErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.clearError()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(text: String) {
        val command = ShowErrorCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showError(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * changeEmail uses SkipStrategy, so the queue does not keep the command. An email set while no
     * view is attached is lost and never reaches a view that attaches later.
     */
    override fun changeEmail(email: String) {
        val command = ChangeEmailCommand(email)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.changeEmail(email)
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this class. For example, after the
     * calls true, false, true, a reattached view gets a single call with true.
     */
    override fun changeEmailClearEnabled(enabled: Boolean) {
        val command = ChangeEmailClearEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.changeEmailClearEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun changeDoneEnabled(enabled: Boolean) {
        val command = ChangeDoneEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.changeDoneEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun updateTitle(title: AuthLoginEmail.Title) {
        val command = UpdateTitleCommand(title)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.updateTitle(title)
        }

        viewCommands.afterApply(command)
    }

    override fun updateAnotherWayButtonVisibility(visible: Boolean) {
        val command = UpdateAnotherWayButtonVisibilityCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.updateAnotherWayButtonVisibility(visible)
        }

        viewCommands.afterApply(command)
    }

    /**
     * requestKeyboard also uses SkipStrategy. A request made while no view is attached is dropped
     * and is not replayed on the next attach.
     */
    override fun requestKeyboard() {
        val command = RequestKeyboardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.requestKeyboard()
        }

        viewCommands.afterApply(command)
    }

    /**
     * ShowProgressCommand and HideProgressCommand both carry the tag "progress", which matches the
     * tag on both View methods.
     */
    inner class ShowProgressCommand internal constructor() :
        ViewCommand<AuthLoginEmail.View>(
            "progress",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.showProgress()
        }
    }

    /**
     * continueEdit is stored so that a replayed hide passes the same flag as the original call.
     */
    inner class HideProgressCommand internal constructor(@JvmField val continueEdit: Boolean) :
        ViewCommand<AuthLoginEmail.View>(
            "progress",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.hideProgress(continueEdit)
        }
    }

    /**
     * The error pair shares the tag "error" in the same way that the progress pair shares
     * "progress".
     */
    inner class ClearErrorCommand internal constructor() :
        ViewCommand<AuthLoginEmail.View>(
            "error",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.clearError()
        }
    }

    inner class ShowErrorCommand internal constructor(@JvmField val text: String) :
        ViewCommand<AuthLoginEmail.View>(
            "error",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.showError(text)
        }
    }

    /**
     * For untagged methods, the first constructor argument is the method name, which the command
     * uses as its tag.
     */
    inner class ChangeEmailCommand internal constructor(@JvmField val email: String) :
        ViewCommand<AuthLoginEmail.View>(
            "changeEmail",
            SkipStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.changeEmail(email)
        }
    }

    inner class ChangeEmailClearEnabledCommand internal constructor(@JvmField val enabled: Boolean) :
        ViewCommand<AuthLoginEmail.View>(
            "changeEmailClearEnabled",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.changeEmailClearEnabled(enabled)
        }
    }

    inner class ChangeDoneEnabledCommand internal constructor(@JvmField val enabled: Boolean) :
        ViewCommand<AuthLoginEmail.View>(
            "changeDoneEnabled",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.changeDoneEnabled(enabled)
        }
    }

    /**
     * The latest title replaces any earlier UpdateTitleCommand in the queue, so a new view gets
     * only that title and not the sequence of titles.
     */
    inner class UpdateTitleCommand internal constructor(@JvmField val title: AuthLoginEmail.Title) :
        ViewCommand<AuthLoginEmail.View>(
            "updateTitle",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.updateTitle(title)
        }
    }

    /**
     * Only the newest visibility value survives in the queue, so a reattached view shows the
     * button state from the last call.
     */
    inner class UpdateAnotherWayButtonVisibilityCommand internal constructor(@JvmField val visible: Boolean) :
        ViewCommand<AuthLoginEmail.View>(
            "updateAnotherWayButtonVisibility",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.updateAnotherWayButtonVisibility(visible)
        }
    }

    inner class RequestKeyboardCommand internal constructor() :
        ViewCommand<AuthLoginEmail.View>(
            "requestKeyboard",
            SkipStrategy::class.java
        ) {

        override fun apply(view: AuthLoginEmail.View) {
            view.requestKeyboard()
        }
    }
}

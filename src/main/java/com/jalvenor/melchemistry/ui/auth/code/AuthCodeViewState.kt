/*
 * Moxy view state for the code screen. Each View call is wrapped in a command, handed to
 * viewCommands, then forwarded to every attached view. beforeApply runs before the no-view check,
 * so a call made while detached is still offered to the queue under its strategy. A later view can
 * then receive it through the command's apply. afterApply runs only after delivery to existing
 * views.
 */
package com.jalvenor.melchemistry.ui.auth.code

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy finds the view state by this generated class name
class `AuthCode$View$$State` : MvpViewState<AuthCode.View>(), AuthCode.View {

    /**
     * Each method keeps the same order: beforeApply first, return early if no view is attached,
     * otherwise deliver to all views and then call afterApply. Recording after the early return
     * would lose calls made while detached.
     */
    override fun changeSignInButtonEnabled(enabled: Boolean) {
        val command = ChangeSignInButtonEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.changeSignInButtonEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress commands carry the same "progress" name, which matches the tag the
     * View contract gives both. A later hide or show can therefore stand in for an earlier one on
     * replay.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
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
        for (view in views) {
            view.hideProgress(continueEdit)
        }
        viewCommands.afterApply(command)
    }

    override fun showData(model: AuthCode.Model) {
        val command = ShowDataCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showData(model)
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: AuthCode.ErrorModel?) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun updateAnotherWayButtonVisibility(visible: Boolean) {
        val command = UpdateAnotherWayButtonVisibilityCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateAnotherWayButtonVisibility(visible)
        }
        viewCommands.afterApply(command)
    }

    override fun updateTitleVisibility(visible: Boolean) {
        val command = UpdateTitleVisibilityCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateTitleVisibility(visible)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Passed to beforeApply like the others, but its SkipStrategy keeps it out of the queue, so
     * only views attached now get it.
     */
    override fun requestKeyboard() {
        val command = RequestKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.requestKeyboard()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy a new command of this class replaces the queued one. For
     * example, enabled=false then enabled=true while detached replays only true.
     */
    inner class ChangeSignInButtonEnabledCommand(@JvmField val enabled: Boolean) :
        ViewCommand<AuthCode.View>("changeSignInButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.changeSignInButtonEnabled(enabled)
        }
    }

    /**
     * Its name "progress" is shared with HideProgressCommand, not taken from the method name like
     * the other commands.
     */
    inner class ShowProgressCommand :
        ViewCommand<AuthCode.View>("progress", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand(@JvmField val continueEdit: Boolean) :
        ViewCommand<AuthCode.View>("progress", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.hideProgress(continueEdit)
        }
    }

    inner class ShowDataCommand(@JvmField val model: AuthCode.Model) :
        ViewCommand<AuthCode.View>("showData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.showData(model)
        }
    }

    /**
     * A null error is stored and replayed as null too.
     */
    inner class ShowErrorCommand(@JvmField val error: AuthCode.ErrorModel?) :
        ViewCommand<AuthCode.View>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.showError(error)
        }
    }

    inner class UpdateAnotherWayButtonVisibilityCommand(@JvmField val visible: Boolean) :
        ViewCommand<AuthCode.View>("updateAnotherWayButtonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.updateAnotherWayButtonVisibility(visible)
        }
    }

    inner class UpdateTitleVisibilityCommand(@JvmField val visible: Boolean) :
        ViewCommand<AuthCode.View>("updateTitleVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.updateTitleVisibility(visible)
        }
    }

    /**
     * apply only runs for commands a strategy keeps, and SkipStrategy keeps none, so this replay
     * path is unused in practice.
     */
    inner class RequestKeyboardCommand :
        ViewCommand<AuthCode.View>("requestKeyboard", SkipStrategy::class.java) {
        override fun apply(view: AuthCode.View) {
            view.requestKeyboard()
        }
    }
}

/*
 * Holds the view state for EnterCode.View. Each call is recorded as a command object and, if views
 * are attached, is also forwarded to each of them. viewCommands applies each command's strategy in
 * beforeApply and afterApply. Moxy later replays this stored queue through the commands' apply
 * methods to views that attach after the call. Each command class carries the same tag and
 * strategy as the annotation on its EnterCode.View method.
 */
package com.jalvenor.melchemistry.ui.code.enter

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `EnterCode$View$$State` :
    MvpViewState<EnterCode.View>(),
    EnterCode.View {

    override fun showData(model: EnterCode.Model) {
        val command = ShowDataCommand(model)
        // beforeApply runs first, so the strategy stores the command even when no view is attached
        // and the method returns early.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showData(model)
        }
        // afterApply runs only when a view was attached, because the early return skips it.
        viewCommands.afterApply(command)
    }

    override fun changeUnlockButtonEnabled(enabled: Boolean) {
        val command = ChangeUnlockButtonEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.changeUnlockButtonEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress(continueEdit: Boolean) {
        val command = HideProgressCommand(continueEdit)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress(continueEdit)
        }
        viewCommands.afterApply(command)
    }

    override fun vibrate() {
        val command = VibrateCommand()
        // SkipStrategy stores nothing, so this vibration reaches only the views attached right
        // now.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.vibrate()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(model: EnterCode.ErrorModel?) {
        val command = ShowErrorCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(model)
        }
        viewCommands.afterApply(command)
    }

    /**
     * apply is what a later-attached view receives when the stored command is replayed.
     */
    inner class ShowErrorCommand(
        val error: EnterCode.ErrorModel?
    ) : ViewCommand<EnterCode.View>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EnterCode.View) {
            view.showError(error)
        }
    }

    inner class VibrateCommand : ViewCommand<EnterCode.View>("vibrate", SkipStrategy::class.java) {
        override fun apply(view: EnterCode.View) {
            view.vibrate()
        }
    }

    /**
     * Its tag is "progress", shared with ShowProgressCommand, instead of the method name the other
     * commands use.
     */
    inner class HideProgressCommand(
        val continueEdit: Boolean
    ) : ViewCommand<EnterCode.View>("progress", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: EnterCode.View) {
            view.hideProgress(continueEdit)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<EnterCode.View>("progress", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: EnterCode.View) {
            view.showProgress()
        }
    }

    inner class ChangeUnlockButtonEnabledCommand(
        val enabled: Boolean
    ) : ViewCommand<EnterCode.View>("changeUnlockButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EnterCode.View) {
            view.changeUnlockButtonEnabled(enabled)
        }
    }

    /**
     * Under AddToEndSingleStrategy, only the newest ShowDataCommand stays in the queue, so a
     * replay shows the last model only.
     */
    inner class ShowDataCommand(
        val model: EnterCode.Model
    ) : ViewCommand<EnterCode.View>("showData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EnterCode.View) {
            view.showData(model)
        }

    }
}

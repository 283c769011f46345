/*
 * Routes each ReminderSelectTime.View call through a Moxy command queue before forwarding it to
 * the attached views. This lets views that attach later be brought up to date. Each method wraps
 * its arguments in a command, records it, forwards the call to every attached view if any exist,
 * and then finalizes the record.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import java.util.Date
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `ReminderSelectTime$View$$State` : MvpViewState<ReminderSelectTime.View>(),
    ReminderSelectTime.View {
    override fun showVariants(
        variants: List<ReminderSelectTime.Variant>,
        selected: ReminderSelectTime.Variant?
    ) {
        val command =
            ShowVariantsCommand(
                variants,
                selected
            )
        // Recording happens before the view check, so a call made while no view is attached is
        // still queued. Under AddToEndSingleStrategy only the latest showVariants or changeResult
        // is kept and replayed.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showVariants(variants, selected)
        }
        viewCommands.afterApply(command)
    }

    override fun finish() {
        val command =
            FinishCommand()
        viewCommands.beforeApply(command)
        // FinishCommand uses SkipStrategy, so it is not queued, and a finish sent while no view is
        // attached is dropped.
        if (hasNotView()) return
        for (view in views) {
            view.finish()
        }
        viewCommands.afterApply(command)
    }

    override fun changeResult(time: Date?) {
        val command =
            ChangeResultCommand(time)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.changeResult(time)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replaying this command calls showVariants again with the stored list and selection.
     */
    inner class ShowVariantsCommand constructor(
        val variants: List<ReminderSelectTime.Variant>,
        val selected: ReminderSelectTime.Variant?
    ) : ViewCommand<ReminderSelectTime.View>("showVariants", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ReminderSelectTime.View) {
            view.showVariants(variants, selected)
        }
    }

    inner class FinishCommand constructor(
    ) : ViewCommand<ReminderSelectTime.View>("finish", SkipStrategy::class.java) {
        override fun apply(view: ReminderSelectTime.View) {
            view.finish()
        }
    }

    inner class ChangeResultCommand constructor(
        val time: Date?
    ) : ViewCommand<ReminderSelectTime.View>("changeResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ReminderSelectTime.View) {
            view.changeResult(time)
        }
    }
}

/*
 * Keeps Moxy view state for Rate.View. Each presenter call is wrapped in a command and recorded in
 * viewCommands before it reaches any view, so views that attach later can have it replayed. Every
 * method follows the same order: build the command, call beforeApply, return if no view is
 * attached, forward the call to each attached view, then call afterApply.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `Rate$View$$State` : MvpViewState<Rate.View>(),
    Rate.View {
    override fun setRating(rating: Int) {
        val command = SetRatingCommand(rating)
        // beforeApply lets the strategy queue the command, and AddToEndSingle drops an earlier
        // command of the same kind.
        viewCommands.beforeApply(command)

        // With no view attached the command stays queued for replay, and afterApply is skipped.
        if (hasNotView()) return

        // More than one view can be attached, and each one receives the call.
        for (view in views) {
            view.setRating(rating)
        }

        // After delivery the strategy updates the queue again, and AddToEndSingle keeps the
        // command there.
        viewCommands.afterApply(command)
    }

    override fun setThankVisible(visible: Boolean) {
        val command = SetThankVisibleCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setThankVisible(visible)
        }

        viewCommands.afterApply(command)
    }

    override fun setRateEnabled(enabled: Boolean) {
        val command = SetRateEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setRateEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun hide() {
        val command = HideCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hide()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Example: calling setRating(3) and then setRating(5) while detached leaves only setRating(5)
     * to replay.
     */
    inner class SetRatingCommand(val rating: Int) :
        ViewCommand<Rate.View>("setRating", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Rate.View) {
            view.setRating(rating)
        }
    }

    inner class SetThankVisibleCommand(val visible: Boolean) :
        ViewCommand<Rate.View>("setThankVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Rate.View) {
            view.setThankVisible(visible)
        }
    }

    inner class SetRateEnabledCommand(val enabled: Boolean) :
        ViewCommand<Rate.View>("setRateEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Rate.View) {
            view.setRateEnabled(enabled)
        }
    }

    /**
     * Hide is queued like the others, so a view that reattaches also receives it.
     */
    inner class HideCommand :
        ViewCommand<Rate.View>("hide", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Rate.View) {
            view.hide()
        }
    }

}

/*
 * Stands between a presenter and any attached MelCodeInfo.View. Each view call is wrapped in a
 * command, given to viewCommands.beforeApply, forwarded to every attached view, then passed to
 * afterApply. Commands stay in the view state according to their strategy, so a view that attaches
 * later gets them replayed. The show commands use AddToEndSingleStrategy and vibrate uses
 * OneExecutionStateStrategy. The two waiting commands share the tag "waiting" under
 * AddToEndSingleByTagStrategy.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `MelCodeInfo$View$$State` : MvpViewState<MelCodeInfo.View>(), MelCodeInfo.View {
    override fun vibrate() {
        val command = VibrateCommand()
        // beforeApply runs first, so the command is stored even when no view is attached. The
        // early return then skips afterApply, and under OneExecutionStateStrategy the vibrate
        // stays queued until a view attaches and runs it.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.vibrate()
        }
        viewCommands.afterApply(command)
    }

    inner class VibrateCommand :
        ViewCommand<MelCodeInfo.View>("vibrate", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MelCodeInfo.View) {
            view.vibrate()
        }
    }

    override fun showNotFound() {
        val command = ShowNotFoundCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showNotFound()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowNotFoundCommand :
        ViewCommand<MelCodeInfo.View>("showNotFound", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MelCodeInfo.View) {
            view.showNotFound()
        }
    }

    override fun showExperiment(experiment: Experiment) {
        // The experiment is captured in the command so that a replay shows the same one.
        val command = ShowExperimentCommand(experiment)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showExperiment(experiment)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Carries its argument for replay; ShowReagentCommand follows the same pattern with the
     * substance.
     */
    inner class ShowExperimentCommand(val experiment: Experiment) :
        ViewCommand<MelCodeInfo.View>("showExperiment", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MelCodeInfo.View) {
            view.showExperiment(experiment)
        }
    }

    override fun showReagent(reagent: Substance) {
        val command = ShowReagentCommand(reagent)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showReagent(reagent)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowReagentCommand(val reagent: Substance) :
        ViewCommand<MelCodeInfo.View>("showReagent", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MelCodeInfo.View) {
            view.showReagent(reagent)
        }
    }

    override fun sendStartWaiting() {
        val command = SendStartWaitingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.sendStartWaiting()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Start and stop both pass the tag "waiting" to the by-tag strategy, so they are grouped under
     * one key rather than by command class.
     */
    inner class SendStartWaitingCommand :
        ViewCommand<MelCodeInfo.View>("waiting", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: MelCodeInfo.View) {
            view.sendStartWaiting()
        }
    }

    override fun sendStopWaiting() {
        val command = SendStopWaitingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.sendStopWaiting()
        }
        viewCommands.afterApply(command)
    }

    inner class SendStopWaitingCommand :
        ViewCommand<MelCodeInfo.View>("waiting", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: MelCodeInfo.View) {
            view.sendStopWaiting()
        }
    }
}

/*
 * Moxy view state for the congratulation view. Each call becomes a command that is handed to its
 * strategy and sent to every attached view. The strategy decides whether the command is kept for
 * views that attach later or dropped.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy locates the view state by the view interface's name plus "$$State"
class `TakePhotoCongratulations$View$$State` : MvpViewState<TakePhotoCongratulations.View>(), TakePhotoCongratulations.View {

    override fun changeText(text: String) {
        val command = ChangeTextCommand(text)
        viewCommands.beforeApply(command)
        // With no view attached, the text command stays queued by AddToEndSingle, replacing any
        // older text, and is applied when a view attaches.
        if (hasNotView()) return
        views?.forEach { it.changeText(text) }
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        // A close issued while detached is lost, since Skip never queues it.
        if (hasNotView()) return
        views?.forEach { it.close() }
        viewCommands.afterApply(command)
    }

    inner class ChangeTextCommand(val text: String)
        : ViewCommand<TakePhotoCongratulations.View>(
        "changeText",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: TakePhotoCongratulations.View) {
            view.changeText(text)
        }
    }

    inner class CloseCommand
        : ViewCommand<TakePhotoCongratulations.View>(
        "close",
        SkipStrategy::class.java
    ) {
        override fun apply(view: TakePhotoCongratulations.View) {
            view.close()
        }
    }
}

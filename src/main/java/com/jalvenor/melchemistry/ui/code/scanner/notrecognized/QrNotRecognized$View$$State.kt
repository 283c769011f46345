/*
 * Queues each finish call as a command under the "finish" tag with the add-to-end-single strategy,
 * then forwards it to every attached view. If no view is attached, the call returns early and the
 * command stays queued for a view that attaches later.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `QrNotRecognized$View$$State` : MvpViewState<QrNotRecognized.View>(), QrNotRecognized.View {

    inner class FinishCommand(@JvmField val ok: Boolean)
        : ViewCommand<QrNotRecognized.View>(
        "finish", AddToEndSingleStrategy::class.java) {
        override fun apply(view: QrNotRecognized.View) {
            view.finish(ok)
        }
    }

    override fun finish(ok: Boolean) {
        val command = FinishCommand(ok)
        // Recording the command before the attached-view check is what lets a finish issued while
        // detached still reach a later view.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.finish(ok)
        }
        viewCommands.afterApply(command)
    }

}

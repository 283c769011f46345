/*
 * Sits between the presenter and the attached views of CodeUnlocked.View: close wraps the call in
 * a command, runs it through the command queue and delivers it to each attached view.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

// Named the way Moxy expects to find the view state of CodeUnlocked.View.
class `CodeUnlocked$View$$State` :
    MvpViewState<CodeUnlocked.View>(),
    CodeUnlocked.View {

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        // With no view attached it returns after beforeApply, so afterApply is skipped.
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.close()
        }
        viewCommands.afterApply(command)
    }

    inner class CloseCommand : ViewCommand<CodeUnlocked.View>("close", SkipStrategy::class.java) {

        override fun apply(view: CodeUnlocked.View) {
            view.close()
        }
    }
}

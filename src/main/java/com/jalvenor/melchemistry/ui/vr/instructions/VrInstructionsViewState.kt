/*
 * Passes hide calls from the presenter to the attached views and keeps a queued record of them, so
 * a view that attaches later also receives the hide.
 */
package com.jalvenor.melchemistry.ui.vr.instructions

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VrInstructions$View$$State` : MvpViewState<VrInstructions.View>(), VrInstructions.View {

    inner class HideCommand : ViewCommand<VrInstructions.View>("hide", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VrInstructions.View) {
            view.hide()
        }
    }

    override fun hide() {
        val command = HideCommand()
        // Under AddToEndSingleStrategy, beforeApply keeps one hide command in the queue and
        // replaces any earlier one. When no view is attached, the command stays queued for replay,
        // and afterApply runs only after views have received it.
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for(view in views) {
                view.hide()
            }
            viewCommands.afterApply(command)
        }
    }
}

/*
 * Stands between the presenter and the fragment: it records close(ok) calls under
 * AddToEndSingleStrategy and forwards them to every attached view.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `LongExposureSave$View$$State` :
    MvpViewState<LongExposureSave.View>(),
    LongExposureSave.View {

    override fun close(ok: Boolean) {
        val command = CloseCommand(ok)
        viewCommands.beforeApply(command)
        // With no view attached the call stops here. beforeApply has already queued the command,
        // so Moxy replays it when a view attaches.
        if (hasNotView()) return
        views.forEach { it.close(ok) }
        viewCommands.afterApply(command)
    }

    inner class CloseCommand(val ok: Boolean) :
        ViewCommand<LongExposureSave.View>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LongExposureSave.View) = view.close(ok)
    }
}

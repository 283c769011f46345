/*
 * Buffers AuthSignedIn.View commands so a close issued with no view attached is stored and
 * replayed when a view attaches.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AuthSignedIn$View$$State` : MvpViewState<AuthSignedIn.View>(), AuthSignedIn.View {
    override fun close() = CloseCommand().run {
        // The command is recorded before the view check, so it survives until a view attaches;
        // afterApply runs only after delivery.
        viewCommands.beforeApply(this)
        if (hasNotView()) return@run
        views.forEach { it.close() }
        viewCommands.afterApply(this)
    }

    inner class CloseCommand :
        ViewCommand<AuthSignedIn.View>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthSignedIn.View) = view.close()
    }
}

/*
 * Buffers AuthLogout.View commands so the presenter can call close while no view is attached; Moxy
 * replays the stored command when a view attaches.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AuthLogout$View$$State` : MvpViewState<AuthLogout.View>(), AuthLogout.View {
    override fun close(completed: Boolean) = CloseCommand(completed).run {
        // beforeApply stores the command under its strategy before the view check, so it is kept
        // even when no view is attached. afterApply runs only after attached views have received
        // it.
        viewCommands.beforeApply(this)
        if (hasNotView()) return@run
        views.forEach { it.close(completed) }
        viewCommands.afterApply(this)
    }

    inner class CloseCommand(val completed: Boolean) :
        ViewCommand<AuthLogout.View>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthLogout.View) = view.close(completed)
    }
}

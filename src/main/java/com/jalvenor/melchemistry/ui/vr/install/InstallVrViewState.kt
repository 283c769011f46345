/*
 * Forwards hide calls on the install view to every attached view through Moxy's command queue;
 * HideCommand performs the call on one view.
 */
package com.jalvenor.melchemistry.ui.vr.install

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

open class `InstallVr$View$$State` : MvpViewState<InstallVr.View>(), InstallVr.View {
    override fun hide() {
        val command = HideCommand()
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the command only reaches views that are attached
        // now.
        if (hasNotView()) return
        views.forEach { it.hide() }

        viewCommands.afterApply(command)
    }

    inner class HideCommand :
            ViewCommand<InstallVr.View>("hide", SkipStrategy::class.java) {
        override fun apply(view: InstallVr.View) {
            view.hide()
        }
    }
}

/*
 * Records close commands for CameraPermissions.View and passes them to attached views. The command
 * is queued first, then applied to every attached view, then afterApply is reported. When no view
 * is attached it stops after queuing, so the queued command can be delivered when a view attaches.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CameraPermissions$View$$State` : MvpViewState<CameraPermissions.View>(), CameraPermissions.View {

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.close()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The same strategy as the interface's annotation keeps at most one queued close command.
     */
    inner class CloseCommand : ViewCommand<CameraPermissions.View>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CameraPermissions.View) {
            view.close()
        }
    }

}

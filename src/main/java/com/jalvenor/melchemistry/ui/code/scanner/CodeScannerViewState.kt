/*
 * Stands between the presenter and the scanner views. Each call wraps a command, records it in the
 * command queue by its strategy, forwards it to every attached view, and then lets the queue
 * update after applying. With no view attached, the call stops after recording. A stored "scan"
 * command is therefore replayed when a view attaches, while vibrate is not kept.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

class `CodeScanner$View$$State` : MvpViewState<CodeScanner.View>(), CodeScanner.View {
    override fun vibrate(
    ) {
        val command = VibrateCommand()
        viewCommands.beforeApply(command)

        // Returning here skips afterApply; the command stays recorded for replay if its strategy
        // kept it.
        if (hasNotView()) {
            return
        }
        for (view in this.views) {
            view.vibrate()
        }
        viewCommands.afterApply(command)
    }

    override fun pauseScan(
    ) {
        val command = PauseScanCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in this.views) {
            view.pauseScan()
        }
        viewCommands.afterApply(command)
    }

    override fun resumeScan(
    ) {
        val command = ResumeScanCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in this.views) {
            view.resumeScan()
        }
        viewCommands.afterApply(command)
    }
    inner class VibrateCommand : ViewCommand<CodeScanner.View>("vibrate", SkipStrategy::class.java
        ) {
        override fun apply(view: CodeScanner.View) {
            view.vibrate()
        }
    }
    /**
     * Both scan commands use the same tag, so recording one replaces the other.
     */
    inner class PauseScanCommand : ViewCommand<CodeScanner.View>("scan", AddToEndSingleTagStrategy::class.java
        ) {
        override fun apply(view: CodeScanner.View) {
            view.pauseScan()
        }
    }
    inner class ResumeScanCommand : ViewCommand<CodeScanner.View>("scan", AddToEndSingleTagStrategy::class.java
        ) {
        override fun apply(view: CodeScanner.View) {
            view.resumeScan()
        }
    }
}

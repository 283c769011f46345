/*
 * Sits between the presenter and its views. close is recorded in the command queue before any view
 * is checked. With no view attached it is replayed when one attaches; otherwise every attached
 * view closes at once.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `OpenSettings$View$$State`: MvpViewState<OpenSettings.View>(), OpenSettings.View {

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return // нет ни одного наблюдателя
        views.forEach { it.close() }
        viewCommands.afterApply(command)
    }
    inner class CloseCommand:
        ViewCommand<OpenSettings.View>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(view: OpenSettings.View) { view.close() }
    }
}

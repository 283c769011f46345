/*
 * Sits between SorryPresenter and its views. hide is sent to every attached view between the
 * command list's before and after hooks. With no view attached it returns early, so afterApply is
 * never reached.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

class `Sorry$View$$State` : MvpViewState<Sorry.View>(), Sorry.View {

    override fun hide() {
        val command =
            HideCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hide()
        }

        viewCommands.afterApply(command)
    }

    inner class HideCommand internal constructor() :
        ViewCommand<Sorry.View>("hide", SkipStrategy::class.java) {
        override fun apply(view: Sorry.View) {
            view.hide()
        }
    }
}

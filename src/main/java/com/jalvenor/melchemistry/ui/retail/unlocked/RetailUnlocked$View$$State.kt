/*
 * Records each showData call as a Moxy view command so it can be replayed to views that attach
 * later, and forwards it to every view that is currently attached.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RetailUnlocked$View$$State` : MvpViewState<RetailUnlocked.View>(), RetailUnlocked.View {

    override fun showData(model: RetailUnlocked.Model) {
        val command = ShowDataCommand(model)
        viewCommands.beforeApply(command)

        // beforeApply has already stored the command, so even with no view attached the next view
        // to attach still receives the latest model.
        if (hasNotView()) return
        for(view in views) { view.showData(model) }

        viewCommands.afterApply(command)
    }

    inner class ShowDataCommand internal constructor(@JvmField val model: RetailUnlocked.Model) : ViewCommand<RetailUnlocked.View>("showData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RetailUnlocked.View) { view.showData(model) }
    }
}

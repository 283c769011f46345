/*
 * Sits between the presenter and the attached views as Moxy's view-state for the picker. Each
 * showItems call is stored as a command under AddToEndSingleStrategy, so only the latest item list
 * is kept. That list is replayed to views that attach later.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ExperimentDetailSelectVariant$View$$State` : MvpViewState<ExperimentDetailSelectVariant.View>(), ExperimentDetailSelectVariant.View {

    override fun showItems(items: List<ExperimentDetailSelectVariant.Item>) {
        val command = ShowItemsCommand(items)
        // The command is stored before the check for views, so a list sent while no view is
        // attached is still replayed later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showItems(items) }

        viewCommands.afterApply(command)
    }

    /**
     * apply is what Moxy calls when it replays the stored list to a view that has just attached.
     */
    open inner class ShowItemsCommand(val items: List<ExperimentDetailSelectVariant.Item>) : ViewCommand<ExperimentDetailSelectVariant.View>("showItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExperimentDetailSelectVariant.View) {
            view.showItems(items)
        }
    }
}

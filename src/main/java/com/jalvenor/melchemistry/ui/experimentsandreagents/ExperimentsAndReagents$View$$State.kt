/*
 * Keeps calls on the experiments-and-reagents view so views that attach later still receive them.
 * Each method wraps its call in a command and records it in the view-command queue, then delivers
 * it to every view that is attached. Both commands use AddToEndSingleStrategy, so the queue holds
 * only the latest tab list and the latest selected tab.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ExperimentsAndReagents$View$$State` :
    MvpViewState<ExperimentsAndReagents.View>(),
    ExperimentsAndReagents.View {

    override fun showTabs(tabs: List<ExperimentsAndReagents.Tab>) {
        val command = ShowTabsCommand(tabs)
        // The call is recorded before the attached-view check, so a call made while no view is
        // attached is still replayed once one attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showTabs(tabs)
        }
        viewCommands.afterApply(command)
    }

    override fun changeSelectedTab(selected: ExperimentsAndReagents.Tab) {
        val command = ChangeSelectedTabCommand(selected)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.changeSelectedTab(selected)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowTabsCommand(
        val tabs: List<ExperimentsAndReagents.Tab>
    ) : ViewCommand<ExperimentsAndReagents.View>(
        "showTabs", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ExperimentsAndReagents.View) {
            view.showTabs(tabs)
        }
    }

    inner class ChangeSelectedTabCommand(val selected: ExperimentsAndReagents.Tab) : ViewCommand<ExperimentsAndReagents.View>(
        "changeSelectedTab", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ExperimentsAndReagents.View) {
            view.changeSelectedTab(selected)
        }
    }
}

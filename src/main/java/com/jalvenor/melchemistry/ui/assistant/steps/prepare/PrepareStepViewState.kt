/*
 * Sits between the presenter and the fragment. Each showItems call becomes a ShowItemsCommand,
 * which viewCommands records under its strategy before it is forwarded to every attached view.
 * Views that attach later receive the stored command through apply.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare

import com.jalvenor.melchemistry.data.model.assistant.steps.PreparatoryStepItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy resolves the view state by this class name
class `PrepareStep$View$$State` : MvpViewState<PrepareStep.View>(), PrepareStep.View {

    override fun showItems(items: List<PreparatoryStepItem>) {
        ShowItemsCommand(items).apply {
            viewCommands.beforeApply(this)
            // beforeApply has already stored the command at this point, so returning early with no
            // view attached still leaves it queued for replay.
            if (hasNotView()) return
            views.forEach { it.showItems(items) }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowItemsCommand(
        val items: List<PreparatoryStepItem>
    ) : ViewCommand<PrepareStep.View>(
        "showItems",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * Called when a stored command is replayed to a view that attaches later.
         */
        override fun apply(view: PrepareStep.View) {
            view.showItems(items)
        }
    }
}

/*
 * Moxy view state for the assistant screen: each View call wraps its arguments in a command,
 * registers it with the command queue, and forwards it to every attached view. When no view is
 * attached the call stops after registration, so the queued command is replayed to a view that
 * attaches later.
 */
package com.jalvenor.melchemistry.ui.assistant

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class `AssistantModule$View$$State` : MvpViewState<AssistantModule.View>(), AssistantModule.View {

    override fun updateProgressBar(position: Int) {
        val command = UpdateProgressBarCommand(position)
        // Registration comes before the attachment check so the strategy records the command even
        // when no view can receive it yet.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.updateProgressBar(position) }
        viewCommands.afterApply(command)
    }

    override fun showPage(position: Int) {
        val command = ShowPageCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showPage(position) }
        viewCommands.afterApply(command)
    }

    override fun showBackButton() {
        val command = ShowBackButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showBackButton() }
        viewCommands.afterApply(command)
    }

    override fun showCloseButton() {
        val command = ShowCloseButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showCloseButton() }
        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy only the newest command with this tag is kept, so a reattached
     * view gets just the last position.
     */
    inner class UpdateProgressBarCommand(val position: Int)
        : ViewCommand<AssistantModule.View>("updateProgressBar", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AssistantModule.View) = view.updateProgressBar(position)
    }

    inner class ShowPageCommand(val position: Int)
        : ViewCommand<AssistantModule.View>("showPage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AssistantModule.View) = view.showPage(position)
    }

    inner class ShowBackButtonCommand : ViewCommand<AssistantModule.View>(AssistantModule.View.TAG_BACK_BUTTON, AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: AssistantModule.View) = view.showBackButton()
    }

    /**
     * Shares TAG_BACK_BUTTON and the tag strategy with the back-button command, matching the
     * annotations on AssistantModule.View.
     */
    inner class ShowCloseButtonCommand : ViewCommand<AssistantModule.View>(AssistantModule.View.TAG_BACK_BUTTON, AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: AssistantModule.View) = view.showCloseButton()
    }
}

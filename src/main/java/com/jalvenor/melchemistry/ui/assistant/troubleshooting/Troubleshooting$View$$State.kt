/*
 * Records every call made on the troubleshooting view as a Moxy command so that views attaching
 * later are brought to the current state. Each override follows the same order: build a command,
 * hand it to viewCommands.beforeApply so the queue's strategy can store it, return early if no
 * view is attached, forward the call to every attached view, then call afterApply. The inner
 * command classes hold the call's arguments and replay them through apply. All display commands
 * use AddToEndSingleStrategy, while close uses SkipStrategy.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `Troubleshooting$View$$State` : MvpViewState<Troubleshooting.View>(),
        Troubleshooting.View {

    override fun updateTexts(title: String, text: String) {
        val command = UpdateTextsCommand(title, text)
        viewCommands.beforeApply(command)
        // With no view attached, a stored command waits in the queue and is replayed on attach;
        // afterApply is skipped here because nothing was applied.
        if (hasNotView()) return
        views.forEach { it.updateTexts(title, text) }
        viewCommands.afterApply(command)
    }

    override fun showImage(url: String) {
        val command = ShowImageCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showImage(url) }
        viewCommands.afterApply(command)
    }

    override fun showHelpfulButtons() {
        val command = ShowHelpfulButtonsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showHelpfulButtons() }
        viewCommands.afterApply(command)
    }

    override fun showHelpfulThanks() {
        val command = ShowHelpfulThanksCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showHelpfulThanks() }
        viewCommands.afterApply(command)
    }
    override fun showHelpfulSorry() {
        val command = ShowHelpfulSorryCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showHelpfulSorry() }
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.close() }
        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy a new title and text pair replaces the earlier command of this
     * kind, so replay shows only the latest texts.
     */
    inner class UpdateTextsCommand(val title: String, val text: String)
        : ViewCommand<Troubleshooting.View>("updateTexts", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Troubleshooting.View) {
            view.updateTexts(title, text)
        }
    }

    inner class ShowImageCommand(val url: String)
        : ViewCommand<Troubleshooting.View>("showImage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Troubleshooting.View) {
            view.showImage(url)
        }
    }

    /**
     * The helpful buttons, thanks and sorry commands are separate kinds, so each keeps its own
     * latest entry and one does not displace another in the queue.
     */
    inner class ShowHelpfulButtonsCommand
        : ViewCommand<Troubleshooting.View>("showHelpfulButtons", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Troubleshooting.View) {
            view.showHelpfulButtons()
        }
    }

    inner class ShowHelpfulThanksCommand
        : ViewCommand<Troubleshooting.View>("showHelpfulThanks", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Troubleshooting.View) {
            view.showHelpfulThanks()
        }
    }

    inner class ShowHelpfulSorryCommand
        : ViewCommand<Troubleshooting.View>("showHelpfulSorry", AddToEndSingleStrategy::class.java) {
        override fun apply(view: Troubleshooting.View) {
            view.showHelpfulSorry()
        }
    }

    /**
     * SkipStrategy never stores this command, so a reattached view is not closed again on replay,
     * and a close issued while detached is not delivered.
     */
    inner class CloseCommand
        : ViewCommand<Troubleshooting.View>("close", SkipStrategy::class.java) {
        override fun apply(view: Troubleshooting.View) {
            view.close()
        }
    }

}

/*
 * Moxy view state for Terms.View. Each view method wraps its arguments in a command, lets the
 * command queue record it, forwards the call to every attached view, and then reports the command
 * as applied. Queued commands are replayed through apply when a view attaches. Under
 * AddToEndSingleStrategy only the latest command of each kind is kept, while SkipStrategy commands
 * are never stored and reach only views attached at call time.
 */
package com.jalvenor.melchemistry.ui.terms

import com.jalvenor.melchemistry.data.local.WebLink
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `Terms$View$$State` : MvpViewState<Terms.View>(), Terms.View {

    override fun showTerms(html: String) {
        val command = ShowTermsCommand(html)
        // beforeApply runs before the attach check, so the queue sees the command even with no
        // view attached; the strategy decides whether it stays.
        viewCommands.beforeApply(command)
        // With no view, the method returns here and afterApply is skipped; a stored command is
        // applied later, when a view attaches.
        if (hasNotView()) return
        for (v in views) v.showTerms(html)
        viewCommands.afterApply(command)
    }

    override fun openTermsLink(link: WebLink, href: String) {
        val command = OpenTermsLinkCommand(link, href)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.openTermsLink(link, href)
        viewCommands.afterApply(command)
    }

    override fun updateAccepted(checked: Boolean) {
        val command = UpdateAcceptedCommand(checked)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.updateAccepted(checked)
        viewCommands.afterApply(command)
    }

    override fun updateOkButton(enabled: Boolean) {
        val command = UpdateOkButtonCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.updateOkButton(enabled)
        viewCommands.afterApply(command)
    }

    override fun shake() {
        val command = ShakeCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.shake()
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.close()
        viewCommands.afterApply(command)
    }

    /**
     * Kept under AddToEndSingleStrategy, so a later showTerms replaces an earlier one and a
     * re-attached view gets only the latest html.
     */
    inner class ShowTermsCommand(val html: String) :
        ViewCommand<Terms.View>("showTerms", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Terms.View) {
            view.showTerms(html)
        }
    }

    /**
     * Under SkipStrategy nothing is stored, so a link opened while no view is attached is lost
     * rather than replayed.
     */
    inner class OpenTermsLinkCommand(val link: WebLink, val href: String) :
        ViewCommand<Terms.View>("openTermsLink", SkipStrategy::class.java) {

        override fun apply(view: Terms.View) {
            view.openTermsLink(link, href)
        }
    }

    /**
     * For example, updateAccepted(true) followed by updateAccepted(false) leaves only the false
     * command to replay.
     */
    inner class UpdateAcceptedCommand(val checked: Boolean) :
        ViewCommand<Terms.View>("updateAccepted", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Terms.View) {
            view.updateAccepted(checked)
        }
    }

    inner class UpdateOkButtonCommand(val enabled: Boolean) :
        ViewCommand<Terms.View>("updateOkButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Terms.View) {
            view.updateOkButton(enabled)
        }
    }

    /**
     * Carries no arguments and, like CloseCommand, is never kept for replay.
     */
    inner class ShakeCommand :
        ViewCommand<Terms.View>("shake", SkipStrategy::class.java) {

        override fun apply(view: Terms.View) {
            view.shake()
        }
    }

    inner class CloseCommand :
        ViewCommand<Terms.View>("close", SkipStrategy::class.java) {

        override fun apply(view: Terms.View) {
            view.close()
        }
    }
}

/*
 * Records Html.View calls as Moxy view commands so they can be replayed to views that attach
 * later. Each call is also forwarded to every view attached at that moment.
 */
package com.jalvenor.melchemistry.ui.html

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `Html$View$$State` : MvpViewState<Html.View>(), Html.View {
    override fun showHtml(html: String) {
        val command = ShowHtmlCommand(html)
        viewCommands.beforeApply(command)

        // beforeApply runs first, so the command is stored even when no view is attached.
        // Returning here skips afterApply.
        if (hasNotView()) return
        for (v in views) v.showHtml(html)

        viewCommands.afterApply(command)
    }

    override fun navigateToHref(href: String) {
        val command = NavigateToHrefCommand(href)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (v in views) v.navigateToHref(href)

        viewCommands.afterApply(command)
    }

    inner class ShowHtmlCommand(
        val html: String
    ) : ViewCommand<Html.View>("showHtml", AddToEndSingleStrategy::class.java) {
        override fun apply(v: Html.View) = v.showHtml(html)
    }

    /**
     * Under SkipStrategy the command is not kept for replay, so a view that attaches later never
     * gets the navigation.
     */
    inner class NavigateToHrefCommand(
        val href: String
    ) : ViewCommand<Html.View>("navigateToHref", SkipStrategy::class.java) {
        override fun apply(v: Html.View) = v.navigateToHref(href)
    }
}

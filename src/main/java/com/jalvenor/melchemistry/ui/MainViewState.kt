/*
 * A Moxy view state for the main screen. Each view method wraps its arguments in a command, passes
 * it to the command queue and then forwards the call to every attached view. The queue applies
 * each command's strategy. Tab and badge updates are kept for views that attach later, while
 * refresh and scroll requests are dropped. beforeApply runs before the no-view check, so the
 * command is recorded even when nothing is attached.
 */
package com.jalvenor.melchemistry.ui

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class MainViewState : MvpViewState<Main.View>(), Main.View {

    override fun updateTabs(tabs: Set<Main.Tab>, selected: Main.Tab) {
        val command = UpdateTabsCommand(tabs, selected)
        viewCommands.beforeApply(command)

        // With no views attached the call ends here, and only what the strategy stored stays in
        // the queue, because afterApply is never reached.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateTabs(tabs, selected)
        }

        // afterApply lets the strategy keep or drop the command now that it has reached the views.
        viewCommands.afterApply(command)
    }

    override fun refreshContent() {
        val command = RefreshContentCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.refreshContent()
        }

        viewCommands.afterApply(command)
    }

    override fun scrollToTop(tab: Main.Tab) {
        val command = ScrollToTopCommand(tab)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.scrollToTop(tab)
        }

        viewCommands.afterApply(command)
    }

    override fun updateProfileBadge(visible: Boolean) {
        val command = UpdateProfileBadgeCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateProfileBadge(visible)
        }

        viewCommands.afterApply(command)
    }

    inner class UpdateTabsCommand(
        val tabs: Set<Main.Tab>,
        val selected: Main.Tab
    ) : ViewCommand<Main.View>("updateTabs", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Main.View) {
            view.updateTabs(tabs, selected)
        }

    }

    inner class RefreshContentCommand : ViewCommand<Main.View>("refreshContent", SkipStrategy::class.java) {

        override fun apply(view: Main.View) {
            view.refreshContent()
        }

    }

    inner class ScrollToTopCommand(val tab: Main.Tab) : ViewCommand<Main.View>("scrollToTop", SkipStrategy::class.java) {

        override fun apply(view: Main.View) {
            view.scrollToTop(tab)
        }

    }

    inner class UpdateProfileBadgeCommand(val visible: Boolean) : ViewCommand<Main.View>("updateProfileBadge", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Main.View) {
            view.updateProfileBadge(visible)
        }

    }

}

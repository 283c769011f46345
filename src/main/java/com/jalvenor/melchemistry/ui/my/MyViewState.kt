/*
 * Stands between the presenter and any attached My.View screens. Each View call is wrapped in a
 * ViewCommand carrying a tag and a strategy and is handed to viewCommands, so the strategy can
 * queue or drop it, and then it is forwarded straight to every attached view. Every method keeps
 * the same order: build the command, beforeApply, return if no view is attached, call each view,
 * afterApply. Queued commands reach a later view through their apply method, which is why every
 * command keeps its arguments.
 */
package com.jalvenor.melchemistry.ui.my

import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `My$View$$State` : MvpViewState<My.View>(),
    My.View {
    /**
     * Keeps the list it was given so that a replay on attach shows the same data that was sent
     * live.
     */
    inner class ShowDataCommand(val data: List<Experiments.Item>) : ViewCommand<My.View>("showData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showData(data)
        }
    }

    override fun showData(data: List<Experiments.Item>) {
        val command = ShowDataCommand(data)
        // The command has to go through the strategy before the early return, or a call made while
        // no view is attached would be lost.
        viewCommands.beforeApply(command)
        // With no view attached the queued command is all that remains, and it waits for a view to
        // attach.
        if (hasNotView()) return

        // Attached views get the direct call rather than command.apply, and the result is the
        // same.
        for (view in views) {
            view.showData(data)
        }

        // Runs only when some view got the call, so a strategy can remove a command once it has
        // been shown.
        viewCommands.afterApply(command)
    }

    /**
     * Shares "TAG_LOADING_VIEW" with HideLoadingIndicatorCommand, so the show and hide commands
     * are grouped under one tag.
     */
    inner class ShowLoadingIndicatorCommand : ViewCommand<My.View>("TAG_LOADING_VIEW", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showLoadingIndicator()
        }
    }

    override fun showLoadingIndicator() {
        val command = ShowLoadingIndicatorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showLoadingIndicator()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Shares the loading tag but uses OneExecutionByTagStrategy rather than the add-to-end
     * strategy that the show command uses.
     */
    inner class HideLoadingIndicatorCommand : ViewCommand<My.View>("TAG_LOADING_VIEW", OneExecutionByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.hideLoadingIndicator()
        }
    }

    override fun hideLoadingIndicator() {
        val command = HideLoadingIndicatorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideLoadingIndicator()
        }

        viewCommands.afterApply(command)
    }

    /**
     * "NoInternetView" is shared by the no-internet stub, the something-wrong stub and their hide
     * command, so all three sit under one tag.
     */
    inner class ShowNoInternetStubCommand : ViewCommand<My.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showNoInternetStub()
        }
    }

    override fun showNoInternetStub() {
        val command = ShowNoInternetStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showNoInternetStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses the same tag and strategy as the no-internet stub, so these two stubs fall in the same
     * group.
     */
    inner class ShowSomethingWrongStubCommand : ViewCommand<My.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showSomethingWrongStub()
        }
    }

    override fun showSomethingWrongStub() {
        val command = ShowSomethingWrongStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showSomethingWrongStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses SkipByTagStrategy under the same tag as the two stubs it hides.
     */
    inner class HideNoInternetStubCommand : ViewCommand<My.View>("NoInternetView", SkipByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.hideNoInternetStub()
        }
    }

    override fun hideNoInternetStub() {
        val command = HideNoInternetStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideNoInternetStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy the toast is never stored, so it reaches only views attached at the moment
     * of the call and is not shown again after rotation.
     */
    inner class ShowNoInternetToastCommand : ViewCommand<My.View>("showNoInternetToast", SkipStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showNoInternetToast()
        }
    }

    override fun showNoInternetToast() {
        val command = ShowNoInternetToastCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showNoInternetToast()
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps just the newest flag: calling true, then false while detached
     * replays only false.
     */
    inner class UpdateSearchEnabledCommand(val enabled: Boolean) : ViewCommand<My.View>("updateSearchEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: My.View) {
            view.updateSearchEnabled(enabled)
        }
    }

    override fun updateSearchEnabled(enabled: Boolean) {
        val command = UpdateSearchEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.updateSearchEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the query so that a replay shows the same text that was searched.
     */
    inner class ShowNotFoundStubCommand(val query: String) : ViewCommand<My.View>("notFound", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showNotFoundStub(query)
        }
    }

    override fun showNotFoundStub(query: String) {
        val command = ShowNotFoundStubCommand(query)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showNotFoundStub(query)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Shares the "notFound" tag and strategy with ShowNotFoundStubCommand, so the show and hide
     * pair is grouped under one tag.
     */
    inner class HideNotFoundStubCommand : ViewCommand<My.View>("notFound", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.hideNotFoundStub()
        }
    }

    override fun hideNotFoundStub() {
        val command = HideNotFoundStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideNotFoundStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide for the empty stub share the "noData" tag under one strategy.
     */
    inner class ShowNoDataStubCommand : ViewCommand<My.View>("noData", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showNoDataStub()
        }
    }

    override fun showNoDataStub() {
        val command = ShowNoDataStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showNoDataStub()
        }

        viewCommands.afterApply(command)
    }

    inner class HideNoDataStubCommand : ViewCommand<My.View>("noData", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.hideNoDataStub()
        }
    }

    override fun hideNoDataStub() {
        val command = HideNoDataStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideNoDataStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide for the search view share the "search" tag under one strategy.
     */
    inner class ShowSearchViewCommand : ViewCommand<My.View>("search", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.showSearchView()
        }
    }

    override fun showSearchView() {
        val command = ShowSearchViewCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showSearchView()
        }

        viewCommands.afterApply(command)
    }

    inner class HideSearchViewCommand : ViewCommand<My.View>("search", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: My.View) {
            view.hideSearchView()
        }
    }

    override fun hideSearchView() {
        val command = HideSearchViewCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideSearchView()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A one-off action under SkipStrategy, so it is never replayed when a view attaches later.
     */
    inner class HideKeyboardCommand : ViewCommand<My.View>("hideKeyboard", SkipStrategy::class.java) {
        override fun apply(view: My.View) {
            view.hideKeyboard()
        }
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideKeyboard()
        }

        viewCommands.afterApply(command)
    }
}

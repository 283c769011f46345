/*
 * Each Experiments.View call is wrapped in a ViewCommand and logged in the command queue, then
 * forwarded to every attached view and finally reported back to the queue as applied. Commands the
 * queue keeps are played again when a view attaches, so a recreated screen gets back its list,
 * stubs and search state. What is kept depends on each command's tag and strategy class. Several
 * commands share a tag, which groups the show and hide calls for the same element.
 */
package com.jalvenor.melchemistry.ui.experiments

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy view state: records view commands and replays them to attached views
open class `Experiments$View$$State`() : MvpViewState<Experiments.View>(),
    Experiments.View {

    /**
     * Every method below follows the same three steps. beforeApply has to come first so the
     * command's strategy can queue it even when no view is attached.
     */
    override fun showData(data: List<Experiments.Item>) {
        val command = ShowDataCommand(data)

        viewCommands.beforeApply(command)

        // With no view attached, the call stops here and afterApply is never reached. The command
        // then lives on only if its strategy queued it in beforeApply.
        if (hasNotView()) return

        for (view in views) {
            view.showData(data)
        }

        // afterApply runs only after every attached view has received the call. This lets
        // strategies that drop commands once executed remove it now.
        viewCommands.afterApply(command)
    }

    /**
     * This method and the hide method below take no arguments; their commands differ only in
     * strategy class under a shared tag.
     */
    override fun showLoadingIndicator() {
        val command = ShowLoadingIndicatorCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showLoadingIndicator()
        }

        viewCommands.afterApply(command)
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

    override fun showNoInternetStub() {
        val command = ShowNoInternetStubCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNoInternetStub()
        }

        viewCommands.afterApply(command)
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
     * SkipStrategy queues nothing, so a toast requested while no view is attached is lost rather
     * than shown later.
     */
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
     * The flag is stored in the command, so a replay restores the last value that was requested.
     */
    override fun updateSearchEnabled(enabled: Boolean) {
        val command = UpdateSearchEnabledCommand(enabled)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.updateSearchEnabled(enabled)
        }

        viewCommands.afterApply(command)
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

    override fun hideNotFoundStub() {
        val command = HideNotFoundStubCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideNotFoundStub()
        }

        viewCommands.afterApply(command)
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

    override fun hideNoDataStub() {
        val command = HideNoDataStubCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideNoDataStub()
        }

        viewCommands.afterApply(command)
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
     * Goes through the same path, but its command uses SkipStrategy, so with no view attached
     * there is nothing to replay.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideKeyboard()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy an earlier ShowDataCommand is replaced. A replay therefore
     * delivers only the latest list, not every list shown before it.
     */
    inner class ShowDataCommand(
        @JvmField val data: List<Experiments.Item>
    ) : ViewCommand<Experiments.View>("showData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Experiments.View) {
            view.showData(data)
        }

    }

    /**
     * Shares the TAG_LOADING_VIEW tag with HideLoadingIndicatorCommand. The by-tag strategies
     * receive this tag, so it is what links the show and hide pair.
     */
    inner class ShowLoadingIndicatorCommand : ViewCommand<Experiments.View>(
        "TAG_LOADING_VIEW",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showLoadingIndicator()
        }

    }

    /**
     * Same tag as the show command but a different strategy class, OneExecutionByTagStrategy
     * instead of AddToEndSingleByTagStrategy.
     */
    inner class HideLoadingIndicatorCommand : ViewCommand<Experiments.View>(
        "TAG_LOADING_VIEW",
        OneExecutionByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.hideLoadingIndicator()
        }

    }

    inner class ShowNoInternetStubCommand : ViewCommand<Experiments.View>(
        "NoInternetView",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showNoInternetStub()
        }

    }

    /**
     * The no-internet and something-wrong stubs both use the NoInternetView tag, so they are
     * grouped as one element. HideNoInternetStubCommand below uses that tag too.
     */
    inner class ShowSomethingWrongStubCommand : ViewCommand<Experiments.View>(
        "NoInternetView",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showSomethingWrongStub()
        }

    }

    /**
     * Hides under the same NoInternetView tag but with SkipByTagStrategy, unlike the two show
     * commands above.
     */
    inner class HideNoInternetStubCommand : ViewCommand<Experiments.View>(
        "NoInternetView",
        SkipByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.hideNoInternetStub()
        }

    }

    /**
     * Its tag is just the method name; with SkipStrategy the tag plays no part in keeping it.
     */
    inner class ShowNoInternetToastCommand : ViewCommand<Experiments.View>(
        "showNoInternetToast",
        SkipStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showNoInternetToast()
        }

    }

    /**
     * Plain AddToEndSingleStrategy keeps only the latest value. For example,
     * updateSearchEnabled(true) followed by updateSearchEnabled(false) replays only false.
     */
    inner class UpdateSearchEnabledCommand(
        @JvmField val enabled: Boolean
    ) : ViewCommand<Experiments.View>(
        "updateSearchEnabled",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.updateSearchEnabled(enabled)
        }

    }

    /**
     * Carries the query so a replayed stub shows the same text. It shares the notFound tag with
     * HideNotFoundStubCommand.
     */
    inner class ShowNotFoundStubCommand(
        @JvmField val query: String
    ) : ViewCommand<Experiments.View>(
        "notFound",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showNotFoundStub(query)
        }

    }

    inner class HideNotFoundStubCommand : ViewCommand<Experiments.View>(
        "notFound",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.hideNotFoundStub()
        }

    }

    /**
     * Pairs with HideNoDataStubCommand through the noData tag, and both use
     * AddToEndSingleByTagStrategy.
     */
    inner class ShowNoDataStubCommand : ViewCommand<Experiments.View>(
        "noData",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showNoDataStub()
        }

    }

    inner class HideNoDataStubCommand : ViewCommand<Experiments.View>(
        "noData",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.hideNoDataStub()
        }

    }

    /**
     * Pairs with HideSearchViewCommand through the search tag under the same by-tag strategy.
     */
    inner class ShowSearchViewCommand : ViewCommand<Experiments.View>(
        "search",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.showSearchView()
        }

    }

    inner class HideSearchViewCommand : ViewCommand<Experiments.View>(
        "search",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.hideSearchView()
        }

    }

    /**
     * SkipStrategy again: hiding the keyboard only takes effect on a view attached when the call
     * is made.
     */
    inner class HideKeyboardCommand : ViewCommand<Experiments.View>(
        "hideKeyboard",
        SkipStrategy::class.java
    ) {

        override fun apply(view: Experiments.View) {
            view.hideKeyboard()
        }

    }

}

/*
 * Moxy view state for BoxDetails.View. Every View method wraps its call in a ViewCommand and
 * records it through viewCommands.beforeApply. It then forwards the call to every attached view
 * and finally calls afterApply. Each command's strategy decides whether it stays queued for replay
 * to views that attach later. Tags group related commands: "content" covers showExperiments and
 * showEmpty, "search" the search view, "noData" and "notFound" their stubs, "NoInternetView" the
 * three error-stub calls, and "TAG_LOADING_VIEW" the loading indicator.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `BoxDetails$View$$State` : MvpViewState<BoxDetails.View>(), BoxDetails.View {

    /**
     * AddToEndSingleStrategy replaces an earlier queued command of the same class. After
     * updateSearchEnabled(false) and then updateSearchEnabled(true), only true is replayed.
     */
    override fun updateSearchEnabled(enabled: Boolean) {
        val command = UpdateSearchEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        // With no view attached, this returns before afterApply, and the command remains as
        // beforeApply recorded it until a view attaches. The same early return is used in every
        // method below.
        if (hasNotView()) return

        for (view in views) {
            view.updateSearchEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The query is stored in the command, so a replay shows the same text the presenter passed.
     */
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
     * SkipStrategy records nothing in beforeApply. A hideKeyboard call made while no view is
     * attached is lost, and the call is never replayed.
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
     * Each command's apply casts the nullable view parameter to BoxDetails.View and makes the same
     * call the matching View method made. The command name and strategy class passed to
     * ViewCommand control how it is queued.
     */
    inner class HideKeyboardCommand : ViewCommand<BoxDetails.View>("hideKeyboard", SkipStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).hideKeyboard()
        }
    }

    /**
     * Show and hide for the search view share the tag "search" and one strategy class, so that
     * strategy handles them as one group.
     */
    inner class HideSearchViewCommand : ViewCommand<BoxDetails.View>("search", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).hideSearchView()
        }
    }

    inner class ShowSearchViewCommand : ViewCommand<BoxDetails.View>("search", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showSearchView()
        }
    }

    /**
     * The noData and notFound pairs each share a tag with their counterpart. Show and hide for the
     * same stub fall in one group.
     */
    inner class HideNoDataStubCommand : ViewCommand<BoxDetails.View>("noData", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).hideNoDataStub()
        }
    }

    inner class ShowNoDataStubCommand : ViewCommand<BoxDetails.View>("noData", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showNoDataStub()
        }
    }

    inner class HideNotFoundStubCommand : ViewCommand<BoxDetails.View>("notFound", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).hideNotFoundStub()
        }
    }

    /**
     * The query is kept as a field so apply can repeat showNotFoundStub with the original
     * argument.
     */
    inner class ShowNotFoundStubCommand(val query: String) : ViewCommand<BoxDetails.View>("notFound", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showNotFoundStub(query)
        }
    }

    inner class UpdateSearchEnabledCommand(val enabled: Boolean) : ViewCommand<BoxDetails.View>("updateSearchEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).updateSearchEnabled(enabled)
        }
    }

    /**
     * Toasts use SkipStrategy, so a view that attaches later never repeats an old toast.
     */
    inner class ShowNoInternetToastCommand : ViewCommand<BoxDetails.View>("showNoInternetToast", SkipStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showNoInternetToast()
        }
    }

    /**
     * Three calls share the "NoInternetView" tag. Hide uses SkipByTagStrategy, while both show
     * variants use AddToEndSingleByTagStrategy.
     */
    inner class HideNoInternetStubCommand : ViewCommand<BoxDetails.View>("NoInternetView", SkipByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).hideNoInternetStub()
        }
    }

    inner class ShowSomethingWrongStubCommand : ViewCommand<BoxDetails.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showSomethingWrongStub()
        }
    }

    inner class ShowNoInternetStubCommand : ViewCommand<BoxDetails.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showNoInternetStub()
        }
    }

    /**
     * Show and hide for the loading indicator share "TAG_LOADING_VIEW" but use different strategy
     * classes: OneExecutionByTagStrategy for hide, AddToEndSingleByTagStrategy for show.
     */
    inner class HideLoadingIndicatorCommand : ViewCommand<BoxDetails.View>("TAG_LOADING_VIEW", OneExecutionByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).hideLoadingIndicator()
        }
    }

    inner class ShowLoadingIndicatorCommand : ViewCommand<BoxDetails.View>("TAG_LOADING_VIEW", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showLoadingIndicator()
        }
    }

    /**
     * showEmpty and showExperiments share the "content" tag under AddToEndSingleTagStrategy.
     * Whichever ran last removes the other from the queue, so a replay never shows both.
     */
    inner class ShowEmptyCommand : ViewCommand<BoxDetails.View>("content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showEmpty()
        }
    }

    /**
     * Header and items are held as given. A replay calls showExperiments with the same header and
     * list references, and a null header is passed through unchanged.
     */
    inner class ShowExperimentsCommand(val header: BoxDetails.Item.Header?, val items: List<BoxDetails.Item>) : ViewCommand<BoxDetails.View>("content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: BoxDetails.View?) {
            (view as BoxDetails.View).showExperiments(header, items)
        }
    }

    override fun showExperiments(header: BoxDetails.Item.Header?, items: List<BoxDetails.Item>) {
        val command = ShowExperimentsCommand(header, items)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        for (view in views) {
            view.showExperiments(header, items)
        }

        viewCommands.afterApply(command)
    }

    override fun showEmpty() {
        val command = ShowEmptyCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        for (view in views) {
            view.showEmpty()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Recorded under "TAG_LOADING_VIEW" by the strategy chosen in ShowLoadingIndicatorCommand. A
     * view that attaches while loading is in progress can therefore still be shown the indicator.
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

    /**
     * Queued through HideNoInternetStubCommand, whose strategy differs from the two show calls
     * that share its tag.
     */
    override fun hideNoInternetStub() {
        val command = HideNoInternetStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideNoInternetStub()
        }

        viewCommands.afterApply(command)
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
}

/*
 * Moxy view state for the reagents screen: each View method wraps its arguments in a command and
 * hands it to viewCommands.beforeApply, which lets the command's strategy update the stored queue.
 * It then forwards the call to every attached view and calls afterApply so the strategy can adjust
 * the queue again. Recording happens before the no-view check, so calls made while no view is
 * attached still reach the queue and can be replayed when a view attaches. The inner command
 * classes pair a tag with a strategy, and several share a tag so the tag-based strategies can
 * treat them as one group.
 */
package com.jalvenor.melchemistry.ui.reagents

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy resolves the view state by this generated name.
open class `Reagents$View$$State` : MvpViewState<Reagents.View>(), Reagents.View {

    /**
     * Every override below follows the same order: beforeApply first, an early return when no view
     * is attached, a loop over the views, then afterApply.
     */
    override fun showReagents(items: List<Reagents.Item>) {
        val command = ShowReagentsCommand(items)
        // Recording before the view check is what lets a view that attaches later still receive
        // this list.
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is skipped, so the command stays in whatever state
        // beforeApply left it.
        if (hasNotView()) {
            return
        }

        // views may hold more than one attached view, and each one receives the same items.
        for (view in views) {
            view.showReagents(items)
        }

        viewCommands.afterApply(command)
    }

    override fun showLoadingIndicator() {
        val command = ShowLoadingIndicatorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoadingIndicator()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses the TAG_LOADING_VIEW tag like the show command but with OneExecutionByTagStrategy, so
     * show and hide go through different strategy classes under one tag.
     */
    override fun hideLoadingIndicator() {
        val command = HideLoadingIndicatorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideLoadingIndicator()
        }

        viewCommands.afterApply(command)
    }

    override fun showNoInternetStub() {
        val command = ShowNoInternetStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoInternetStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Shares the NoInternetView tag with the no-internet stub, so the two stubs and the hide
     * command fall under one tag.
     */
    override fun showSomethingWrongStub() {
        val command = ShowSomethingWrongStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSomethingWrongStub()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoInternetStub() {
        val command = HideNoInternetStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideNoInternetStub()
        }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy does not store the command, so a toast requested while no view is attached is
     * never replayed.
     */
    override fun showNoInternetToast() {
        val command = ShowNoInternetToastCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoInternetToast()
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes earlier commands of this class before adding the new one, so
     * a reattached view receives only the latest enabled value.
     */
    override fun updateSearchEnabled(enabled: Boolean) {
        val command = UpdateSearchEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateSearchEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The query string is captured in the command so that a replay shows the same not-found text.
     */
    override fun showNotFoundStub(query: String) {
        val command = ShowNotFoundStubCommand(query)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNotFoundStub(query)
        }

        viewCommands.afterApply(command)
    }

    override fun hideNotFoundStub() {
        val command = HideNotFoundStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideNotFoundStub()
        }

        viewCommands.afterApply(command)
    }

    override fun showNoDataStub() {
        val command = ShowNoDataStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoDataStub()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoDataStub() {
        val command = HideNoDataStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideNoDataStub()
        }

        viewCommands.afterApply(command)
    }

    override fun showSearchView() {
        val command = ShowSearchViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSearchView()
        }

        viewCommands.afterApply(command)
    }

    override fun hideSearchView() {
        val command = HideSearchViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideSearchView()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Like the toast, this uses SkipStrategy, so a reattached view is not told to hide its
     * keyboard again.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideKeyboard()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the list it was given, and a replay passes that same stored list to the view.
     */
    open inner class ShowReagentsCommand internal constructor(
        @JvmField val items: List<Reagents.Item>
    ) : ViewCommand<Reagents.View>("showReagents", AddToEndStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showReagents(items)
        }
    }

    /**
     * This tag is shared with HideLoadingIndicatorCommand.
     */
    open inner class ShowLoadingIndicatorCommand internal constructor() :
        ViewCommand<Reagents.View>("TAG_LOADING_VIEW", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showLoadingIndicator()
        }
    }

    open inner class HideLoadingIndicatorCommand internal constructor() :
        ViewCommand<Reagents.View>("TAG_LOADING_VIEW", OneExecutionByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.hideLoadingIndicator()
        }
    }

    open inner class ShowNoInternetStubCommand internal constructor() :
        ViewCommand<Reagents.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showNoInternetStub()
        }
    }

    open inner class ShowSomethingWrongStubCommand internal constructor() :
        ViewCommand<Reagents.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showSomethingWrongStub()
        }
    }

    /**
     * Same NoInternetView tag as the two stub commands, but with SkipByTagStrategy instead of
     * AddToEndSingleByTagStrategy.
     */
    open inner class HideNoInternetStubCommand internal constructor() :
        ViewCommand<Reagents.View>("NoInternetView", SkipByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.hideNoInternetStub()
        }
    }

    /**
     * Untagged commands use their method name as the tag.
     */
    open inner class ShowNoInternetToastCommand internal constructor() :
        ViewCommand<Reagents.View>("showNoInternetToast", SkipStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showNoInternetToast()
        }
    }

    open inner class UpdateSearchEnabledCommand internal constructor(
        @JvmField val enabled: Boolean
    ) : ViewCommand<Reagents.View>("updateSearchEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.updateSearchEnabled(enabled)
        }
    }

    /**
     * Show and hide both use the notFound tag with the same strategy, so they are handled as one
     * group.
     */
    open inner class ShowNotFoundStubCommand internal constructor(
        @JvmField val query: String
    ) : ViewCommand<Reagents.View>("notFound", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showNotFoundStub(query)
        }
    }

    open inner class HideNotFoundStubCommand internal constructor() :
        ViewCommand<Reagents.View>("notFound", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.hideNotFoundStub()
        }
    }

    /**
     * The noData tag groups this command with HideNoDataStubCommand.
     */
    open inner class ShowNoDataStubCommand internal constructor() :
        ViewCommand<Reagents.View>("noData", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showNoDataStub()
        }
    }

    open inner class HideNoDataStubCommand internal constructor() :
        ViewCommand<Reagents.View>("noData", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.hideNoDataStub()
        }
    }

    /**
     * The search tag groups the show and hide commands for the search view.
     */
    open inner class ShowSearchViewCommand internal constructor() :
        ViewCommand<Reagents.View>("search", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.showSearchView()
        }
    }

    open inner class HideSearchViewCommand internal constructor() :
        ViewCommand<Reagents.View>("search", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.hideSearchView()
        }
    }

    open inner class HideKeyboardCommand internal constructor() :
        ViewCommand<Reagents.View>("hideKeyboard", SkipStrategy::class.java) {

        override fun apply(view: Reagents.View) {
            view.hideKeyboard()
        }
    }
}

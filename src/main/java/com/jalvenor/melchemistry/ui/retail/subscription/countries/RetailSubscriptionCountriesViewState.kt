/*
 * Implements View as a Moxy view state that sits between the presenter and any attached views.
 * Every View call builds a ViewCommand and lets viewCommands record it according to the command's
 * strategy. It then forwards the call to each attached view and marks the command applied.
 * Recorded commands let Moxy replay the last known screen state to a view that attaches later,
 * while commands with SkipStrategy reach only the views attached at call time. Each command class
 * pairs a tag with a strategy, and the tag-keyed strategies group commands that share a tag.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import com.jalvenor.melchemistry.ui.retail.subscription.countries.RetailSubscriptionCountries.Model
import com.jalvenor.melchemistry.ui.retail.subscription.countries.RetailSubscriptionCountries.View
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * The class is open so it can be subclassed, and the backticks allow the dollar signs in its name.
 */
open class `RetailSubscriptionCountries$View$$State` :
    MvpViewState<View>(),
    View {
    /**
     * beforeApply runs first, so the command is stored even when no view is attached. The return
     * inside apply is a non-local return from showCountries, so it also skips afterApply. For
     * example, calling showCountries twice while detached leaves only the second list for replay,
     * because AddToEndSingleStrategy keeps just the latest one.
     */
    override fun showCountries(countries: List<Model>) {
        ShowCountriesCommand(countries).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            // Every attached view receives the same list instance.
            views.forEach { it.showCountries(countries) }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Showing and hiding the loading indicator share the tag TAG_LOADING_VIEW, so the tag-based
     * strategies handle them as one pair (see the command classes below).
     */
    override fun showLoadingIndicator() {
        ShowLoadingIndicatorCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showLoadingIndicator() }
            viewCommands.afterApply(this)
        }
    }

    override fun hideLoadingIndicator() {
        HideLoadingIndicatorCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.hideLoadingIndicator() }
            viewCommands.afterApply(this)
        }
    }

    /**
     * ShowNoInternetStub and ShowSomethingWrongStub both use the tag NoInternetView, as does the
     * hide command, so both stubs are kept under one tag.
     */
    override fun showNoInternetStub() {
        ShowNoInternetStubCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showNoInternetStub() }
            viewCommands.afterApply(this)
        }
    }

    override fun showSomethingWrongStub() {
        ShowSomethingWrongStubCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showSomethingWrongStub() }
            viewCommands.afterApply(this)
        }
    }

    override fun hideNoInternetStub() {
        HideNoInternetStubCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.hideNoInternetStub() }
            viewCommands.afterApply(this)
        }
    }

    /**
     * This uses SkipStrategy, so if no view is attached the toast is not stored and is never shown
     * later.
     */
    override fun showNoInternetToast() {
        ShowNoInternetToastCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showNoInternetToast() }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The command is recorded with AddToEndSingleStrategy, so a reattached view receives only the
     * most recent enabled flag.
     */
    override fun updateSearchEnabled(enabled: Boolean) {
        UpdateSearchEnabledCommand(enabled).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.updateSearchEnabled(enabled) }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The query is captured in the command, so a replayed not-found stub shows the query as it was
     * at the time of the call.
     */
    override fun showNotFoundStub(query: String) {
        ShowNotFoundStubCommand(query).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showNotFoundStub(query) }
            viewCommands.afterApply(this)
        }
    }

    override fun hideNotFoundStub() {
        HideNotFoundStubCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.hideNotFoundStub() }
            viewCommands.afterApply(this)
        }
    }

    override fun showNoDataStub() {
        ShowNoDataStubCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showNoDataStub() }
            viewCommands.afterApply(this)
        }
    }

    override fun hideNoDataStub() {
        HideNoDataStubCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.hideNoDataStub() }
            viewCommands.afterApply(this)
        }
    }

    override fun showSearchView() {
        ShowSearchViewCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showSearchView() }
            viewCommands.afterApply(this)
        }
    }

    override fun hideSearchView() {
        HideSearchViewCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.hideSearchView() }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Like the toast, this command is skipped rather than stored, so a view that attaches later is
     * not told to hide its keyboard.
     */
    override fun hideKeyboard() {
        HideKeyboardCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.hideKeyboard() }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The tag is the method name, and the strategy matches the AddToEndSingleStrategy annotation
     * on View.showCountries.
     */
    inner class ShowCountriesCommand(val countries: List<Model>) :
        ViewCommand<View>("showCountries", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.showCountries(countries)
        }
    }

    inner class ShowLoadingIndicatorCommand :
        ViewCommand<View>("TAG_LOADING_VIEW", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.showLoadingIndicator()
        }
    }

    /**
     * Hiding uses OneExecutionByTagStrategy while showing uses AddToEndSingleByTagStrategy, both
     * under the same tag.
     */
    inner class HideLoadingIndicatorCommand :
        ViewCommand<View>("TAG_LOADING_VIEW", OneExecutionByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.hideLoadingIndicator()
        }
    }

    inner class ShowNoInternetStubCommand :
        ViewCommand<View>(
            "NoInternetView",
            AddToEndSingleByTagStrategy::class.java
        ) {
        override fun apply(view: View) {
            view.showNoInternetStub()
        }
    }

    inner class ShowSomethingWrongStubCommand :
        ViewCommand<View>(
            "NoInternetView",
            AddToEndSingleByTagStrategy::class.java
        ) {
        override fun apply(view: View) {
            view.showSomethingWrongStub()
        }
    }

    /**
     * This uses SkipByTagStrategy, unlike the two show commands that share its tag.
     */
    inner class HideNoInternetStubCommand :
        ViewCommand<View>(
            "NoInternetView",
            SkipByTagStrategy::class.java
        ) {
        override fun apply(view: View) {
            view.hideNoInternetStub()
        }
    }

    /**
     * The view state calls apply when replaying a stored command, while the direct call in
     * showNoInternetToast reaches views without going through it.
     */
    inner class ShowNoInternetToastCommand :
        ViewCommand<View>("showNoInternetToast", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.showNoInternetToast()
        }
    }

    inner class UpdateSearchEnabledCommand(val enabled: Boolean) :
        ViewCommand<View>("updateSearchEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.updateSearchEnabled(enabled)
        }
    }

    /**
     * Show and hide not-found share the tag notFound and the same strategy, and the noData and
     * search commands below follow the same pattern.
     */
    inner class ShowNotFoundStubCommand(val query: String) :
        ViewCommand<View>("notFound", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.showNotFoundStub(query)
        }
    }

    inner class HideNotFoundStubCommand :
        ViewCommand<View>("notFound", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.hideNotFoundStub()
        }
    }

    inner class ShowNoDataStubCommand :
        ViewCommand<View>("noData", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.showNoDataStub()
        }
    }

    inner class HideNoDataStubCommand :
        ViewCommand<View>("noData", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.hideNoDataStub()
        }
    }

    inner class ShowSearchViewCommand : ViewCommand<View>(
        "search",
        AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: View) {
            view.showSearchView()
        }
    }

    inner class HideSearchViewCommand : ViewCommand<View>(
        "search",
        AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: View) {
            view.hideSearchView()
        }
    }

    /**
     * The tag is the method name, but with SkipStrategy the command is not kept for replay.
     */
    inner class HideKeyboardCommand :
        ViewCommand<View>("hideKeyboard", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.hideKeyboard()
        }
    }

}

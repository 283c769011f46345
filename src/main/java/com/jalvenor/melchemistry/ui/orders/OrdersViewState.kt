/*
 * Implements Orders.View as a Moxy view state that records each call as a command and forwards it
 * to attached views. Each method builds a command and hands it to viewCommands.beforeApply so its
 * strategy can queue it or not. It returns early when no view is attached; otherwise it calls the
 * same method on every attached view and then afterApply. Queued commands are replayed to views
 * that attach later, so each command's tag and strategy decide what a reattached screen shows.
 * Commands under SkipStrategy are never queued.
 */
package com.jalvenor.melchemistry.ui.orders

import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.orders.Orders.Item
import com.jalvenor.melchemistry.ui.orders.Orders.View
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `Orders$View$$State` : MvpViewState<View>(), View {

    override fun showOrders(
        items: List<Item>
    ) {
        val command = ShowOrdersCommand(
            items
        )
        // Recorded before the view check, so a call made while no view is attached still reaches
        // the queue and is replayed on attach.
        viewCommands.beforeApply(
            command
        )
        // With no view attached, afterApply is not reached, and the command stays wherever
        // beforeApply left it.
        if (hasNotView()) return
        views.forEach {
            it.showOrders(
                items
            )
        }
        // Lets the strategy remove or keep the command now that it has run on the views.
        viewCommands.afterApply(
            command
        )
    }

    /**
     * Both lists travel in one command, so a replay restores the filter with the selection it was
     * sent with.
     */
    override fun updateFilter(
        all: List<Product>,
        selected: Set<Product>
    ) {
        val command = UpdateFilterCommand(
            all, selected
        )
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.updateFilter(
                all,
                selected
            )
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun hideFilter() {
        val command = HideFilterCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideFilter()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun showLoadingIndicator() {
        val command = ShowLoadingIndicatorCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showLoadingIndicator()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun hideLoadingIndicator() {
        val command = HideLoadingIndicatorCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideLoadingIndicator()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun showNoInternetStub() {
        val command = ShowNoInternetStubCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showNoInternetStub()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun showSomethingWrongStub() {
        val command = ShowSomethingWrongStubCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showSomethingWrongStub()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun hideNoInternetStub() {
        val command = HideNoInternetStubCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideNoInternetStub()
        }
        viewCommands.afterApply(
            command
        )
    }

    /**
     * SkipStrategy is used for this command, so a toast requested while no view is attached is
     * lost and is never replayed later.
     */
    override fun showNoInternetToast() {
        val command = ShowNoInternetToastCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showNoInternetToast()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun updateSearchEnabled(
        enabled: Boolean
    ) {
        val command = UpdateSearchEnabledCommand(
            enabled
        )
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.updateSearchEnabled(
                enabled
            )
        }
        viewCommands.afterApply(
            command
        )
    }

    /**
     * The query is stored in the command, so a replay shows the not-found stub for the query first
     * passed.
     */
    override fun showNotFoundStub(
        query: String
    ) {
        val command = ShowNotFoundStubCommand(
            query
        )
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showNotFoundStub(
                query
            )
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun hideNotFoundStub() {
        val command = HideNotFoundStubCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideNotFoundStub()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun showNoDataStub() {
        val command = ShowNoDataStubCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showNoDataStub()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun hideNoDataStub() {
        val command = HideNoDataStubCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideNoDataStub()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun showSearchView() {
        val command = ShowSearchViewCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.showSearchView()
        }
        viewCommands.afterApply(
            command
        )
    }

    override fun hideSearchView() {
        val command = HideSearchViewCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideSearchView()
        }
        viewCommands.afterApply(
            command
        )
    }

    /**
     * Like the toast, hiding the keyboard acts only on views attached at call time.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(
            command
        )
        if (hasNotView()) return
        views.forEach {
            it.hideKeyboard()
        }
        viewCommands.afterApply(
            command
        )
    }

    /**
     * Queued under AddToEndSingleStrategy, which drops an earlier command of the same class when a
     * new one arrives, so a reattached view gets only the latest list. The showOrders tag plays no
     * part in that choice.
     */
    inner class ShowOrdersCommand(
        val items: List<Item>
    ) : ViewCommand<View>(
        "showOrders", AddToEndSingleStrategy::class.java
    ) {
        /**
         * Replay calls apply on a newly attached view, repeating the original call with the stored
         * arguments.
         */
        override fun apply(
            view: View
        ) {
            view.showOrders(
                items
            )
        }
    }

    /**
     * Shares the products tag with HideFilterCommand. AddToEndSingleTagStrategy removes queued
     * commands with the same tag before adding, so at most one of the pair is replayed.
     */
    inner class UpdateFilterCommand(
        val all: List<Product>,
        val selected: Set<Product>
    ) : ViewCommand<View>(
        "products", AddToEndSingleTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.updateFilter(
                all, selected
            )
        }
    }

    inner class HideFilterCommand : ViewCommand<View>(
        "products", AddToEndSingleTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideFilter()
        }
    }

    /**
     * The loading pair shares TAG_LOADING_VIEW, but show uses AddToEndSingleByTagStrategy and hide
     * uses OneExecutionByTagStrategy. Changing either tag or strategy changes what a reattached
     * view sees.
     */
    inner class ShowLoadingIndicatorCommand : ViewCommand<View>(
        "TAG_LOADING_VIEW", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showLoadingIndicator()
        }
    }

    inner class HideLoadingIndicatorCommand : ViewCommand<View>(
        "TAG_LOADING_VIEW", OneExecutionByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideLoadingIndicator()
        }
    }

    /**
     * The three NoInternetView commands share one tag, so the by-tag strategies treat both show
     * variants and the hide as one group. The hide uses SkipByTagStrategy rather than the add
     * strategy used by both shows.
     */
    inner class ShowNoInternetStubCommand : ViewCommand<View>(
        "NoInternetView", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showNoInternetStub()
        }
    }

    inner class ShowSomethingWrongStubCommand : ViewCommand<View>(
        "NoInternetView", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showSomethingWrongStub()
        }
    }

    inner class HideNoInternetStubCommand : ViewCommand<View>(
        "NoInternetView", SkipByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideNoInternetStub()
        }
    }

    inner class ShowNoInternetToastCommand : ViewCommand<View>(
        "showNoInternetToast", SkipStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showNoInternetToast()
        }
    }

    /**
     * Replaced by class under AddToEndSingleStrategy, so only the latest enabled flag is replayed.
     */
    inner class UpdateSearchEnabledCommand(
        val enabled: Boolean
    ) : ViewCommand<View>(
        "updateSearchEnabled", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.updateSearchEnabled(
                enabled
            )
        }
    }

    /**
     * Show and hide not-found share the notFound tag and one strategy. The noData and search pairs
     * below follow the same arrangement under their own tags.
     */
    inner class ShowNotFoundStubCommand(
        val query: String
    ) : ViewCommand<View>(
        "notFound", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showNotFoundStub(
                query
            )
        }
    }

    inner class HideNotFoundStubCommand : ViewCommand<View>(
        "notFound", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideNotFoundStub()
        }
    }

    /**
     * The show and hide commands share the noData tag, which is how the by-tag strategy links the
     * two.
     */
    inner class ShowNoDataStubCommand : ViewCommand<View>(
        "noData", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showNoDataStub()
        }
    }

    inner class HideNoDataStubCommand : ViewCommand<View>(
        "noData", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideNoDataStub()
        }
    }

    inner class ShowSearchViewCommand : ViewCommand<View>(
        "search", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.showSearchView()
        }
    }

    inner class HideSearchViewCommand : ViewCommand<View>(
        "search", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideSearchView()
        }
    }

    inner class HideKeyboardCommand : ViewCommand<View>(
        "hideKeyboard", SkipStrategy::class.java
    ) {
        override fun apply(
            view: View
        ) {
            view.hideKeyboard()
        }
    }
}

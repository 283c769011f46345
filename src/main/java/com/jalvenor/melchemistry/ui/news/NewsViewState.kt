/*
 * Implements News.View as a Moxy view state that records each call as a ViewCommand and forwards
 * it to all attached views. Every override follows one order. First, beforeApply lets the
 * command's strategy update the queue. Then the method returns early if no view is attached.
 * Otherwise each view is called directly and afterApply lets the strategy act once more. The
 * queued commands' apply methods replay the calls onto views attached later, so the tag and
 * strategy of each command decide what a restored screen shows.
 */
package com.jalvenor.melchemistry.ui.news

import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.OneExecutionByTagStrategy
import com.jalvenor.melchemistry.util.moxy.strategy.SkipByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy resolves the view state class by this name
open class `News$View$$State` : MvpViewState<News.View>(), News.View {
    override fun showNews(items: List<News.Item>) {
        ShowNewsCommand(items).apply {
            // Runs before the view check, so the command is queued even while no view is attached.
            viewCommands.beforeApply(this)

            // This return leaves showNews itself because apply is inline, so afterApply is skipped
            // when no view received the call.
            if (hasNotView()) {
                return
            }

            // Attached views are called directly. The command's apply is used only when the queue
            // is replayed.
            views.forEach {
                it.showNews(items)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun updateFilter(all: List<Product>, selected: Set<Product>) {
        UpdateFilterCommand(all, selected).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            views.forEach {
                it.updateFilter(all, selected)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun hideFilter() {
        HideFilterCommand().apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            views.forEach {
                it.hideFilter()
            }

            viewCommands.afterApply(this)
        }
    }

    inner class ShowNewsCommand(val items: List<News.Item>) : ViewCommand<News.View>("showNews", AddToEndStrategy::class.java) {
        override fun apply(view: News.View) {
            view.showNews(items)
        }
    }

    /**
     * Uses the same "products" tag as HideFilterCommand, matching the annotations on News.View, so
     * these two replace each other in the queue.
     */
    inner class UpdateFilterCommand(val all: List<Product>, val selected: Set<Product>) : ViewCommand<News.View>("products", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.updateFilter(all, selected)
        }
    }

    inner class HideFilterCommand : ViewCommand<News.View>("products", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.hideFilter()
        }
    }

    override fun showLoadingIndicator() {
        // The lazy local is first read by beforeApply, so one command object is built per call.
        val command: ShowLoadingIndicatorCommand by lazy {
            ShowLoadingIndicatorCommand()
        }

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showLoadingIndicator()
        }

        viewCommands.afterApply(command)
    }

    override fun hideLoadingIndicator() {
        val command: HideLoadingIndicatorCommand by lazy {
            HideLoadingIndicatorCommand()
        }

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideLoadingIndicator()
        }

        viewCommands.afterApply(command)
    }

    override fun showNoInternetStub() {
        val command: ShowNoInternetStubCommand by lazy {
            ShowNoInternetStubCommand()
        }

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showNoInternetStub()
        }

        viewCommands.afterApply(command)
    }

    override fun showSomethingWrongStub() {
        val command: ShowSomethingWrongStubCommand by lazy {
            ShowSomethingWrongStubCommand()
        }

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showSomethingWrongStub()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoInternetStub() {
        val command: HideNoInternetStubCommand by lazy {
            HideNoInternetStubCommand()
        }

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideNoInternetStub()
        }

        viewCommands.afterApply(command)
    }

    override fun showNoInternetToast() {
        val command: ShowNoInternetToastCommand by lazy {
            ShowNoInternetToastCommand()
        }

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showNoInternetToast()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide share the "TAG_LOADING_VIEW" tag, so their tag-based strategies act on the
     * same group of commands.
     */
    inner class ShowLoadingIndicatorCommand : ViewCommand<News.View>("TAG_LOADING_VIEW", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.showLoadingIndicator()
        }
    }

    inner class HideLoadingIndicatorCommand : ViewCommand<News.View>("TAG_LOADING_VIEW", OneExecutionByTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.hideLoadingIndicator()
        }
    }

    /**
     * The three stub commands share the "NoInternetView" tag. Both show variants use one strategy
     * and the hide variant uses another.
     */
    inner class ShowNoInternetStubCommand : ViewCommand<News.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.showNoInternetStub()
        }
    }

    inner class ShowSomethingWrongStubCommand : ViewCommand<News.View>("NoInternetView", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.showSomethingWrongStub()
        }
    }

    inner class HideNoInternetStubCommand : ViewCommand<News.View>("NoInternetView", SkipByTagStrategy::class.java) {
        override fun apply(view: News.View) {
            view.hideNoInternetStub()
        }
    }

    /**
     * With SkipStrategy the toast is never queued, so a view attached afterwards does not show it.
     */
    inner class ShowNoInternetToastCommand : ViewCommand<News.View>("showNoInternetToast", SkipStrategy::class.java) {
        override fun apply(view: News.View) {
            view.showNoInternetToast()
        }
    }
}

/*
 * Wraps each learn-more View call in a command, records it in viewCommands, and then forwards it
 * to every attached view. Both commands use AddToEndSingleStrategy. A later call of the same
 * method therefore replaces the earlier one, so a newly attached view is replayed only the latest
 * video and price.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import com.jalvenor.melchemistry.ui.retail.learnmore.RetailLearnMore.View
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Name follows Moxy's generated view state convention, which is looked up by name
open class `RetailLearnMore$View$$State` : MvpViewState<View>(), View {

    override fun showVideo(videoUrl: String, thumbnailUrl: String) {
        val command = ShowVideoCommand(videoUrl, thumbnailUrl)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached and can be replayed on attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showVideo(videoUrl, thumbnailUrl)
        }
        // This runs only after delivery to live views, letting the strategy finish its bookkeeping
        // once the call has been applied.
        viewCommands.afterApply(command)
    }

    inner class ShowVideoCommand(val videoUrl: String, val thumbnailUrl: String) : ViewCommand<View>("showVideo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.showVideo(videoUrl, thumbnailUrl)
        }
    }

    override fun showPrice(price: String) {
        val command = ShowPriceCommand(price)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showPrice(price)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowPriceCommand(val price: String) : ViewCommand<View>("showPrice", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.showPrice(price)
        }
    }

}

/*
 * Records each call made on the video collection view as a command and forwards it to every
 * attached view, so a view that attaches later can be brought up to date by replaying those
 * commands. Each method builds its command and hands it to viewCommands first. If no view is
 * attached it stops there, and the command stays recorded for replay. Otherwise the call goes to
 * each view and then afterApply runs. The inner command classes replay one call with the arguments
 * they captured.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VideoCollection$View$$State` : MvpViewState<VideoCollection.View>(), VideoCollection.View {

    override fun loadItems(items: List<VideoCollection.Item>) {
        val command: ViewCommand<VideoCollection.View> = LoadItemsCommand(items)
        // Recording happens before the attached-view check, so calls made while no view is
        // attached are still replayed later.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.loadItems(items)
        }

        viewCommands.afterApply(command)
    }

    override fun openItem(item: VideoCollection.Item, canGoPrev: Boolean, canGoNext: Boolean) {
        val command: ViewCommand<VideoCollection.View> = OpenItemCommand(item, canGoPrev, canGoNext)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.openItem(item, canGoPrev, canGoNext)
        }

        viewCommands.afterApply(command)
    }

    override fun closeItem(scrollToNext: Boolean) {
        val command: ViewCommand<VideoCollection.View> = CloseItemCommand(scrollToNext)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.closeItem(scrollToNext)
        }

        viewCommands.afterApply(command)
    }

    inner class CloseItemCommand(val scrollToNext: Boolean) : ViewCommand<VideoCollection.View>("closeItem", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VideoCollection.View) {
            view.closeItem(scrollToNext)
        }
    }

    /**
     * The captured item and the two navigation flags are replayed unchanged to any view that
     * attaches later.
     */
    inner class OpenItemCommand(val item: VideoCollection.Item, val canGoPrev: Boolean, val canGoNext: Boolean) : ViewCommand<VideoCollection.View>("openItem", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VideoCollection.View) {
            view.openItem(item, canGoPrev, canGoNext)
        }
    }

    inner class LoadItemsCommand(val items: List<VideoCollection.Item>) : ViewCommand<VideoCollection.View>("loadItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VideoCollection.View) {
            view.loadItems(items)
        }
    }

}

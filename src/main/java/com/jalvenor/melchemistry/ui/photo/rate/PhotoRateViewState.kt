/*
 * Stands between the presenter and any attached PhotoRate views. Each View method is wrapped in a
 * command, recorded in viewCommands according to its strategy, and then forwarded to every
 * attached view. When no view is attached, the command still passes through beforeApply, so
 * showPhotos can be replayed when a view attaches, while the Skip commands are lost. Every method
 * follows the same order: build the command, call beforeApply, return if there is no view, call
 * the views, then call afterApply.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `PhotoRate$View$$State` : MvpViewState<PhotoRate.View>(), PhotoRate.View {

    /**
     * Holds the call's arguments so that apply can repeat the call on a view attached later; the
     * name and strategy class tell the command queue how to keep the command.
     */
    inner class ShowPhotosCommand(
        @JvmField val hints: List<PhotoRate.Hint>,
        @JvmField val photos: List<PhotoRate.Photo>,
        @JvmField val addGreat: Boolean
    ) : ViewCommand<PhotoRate.View>(
        "showPhotos",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PhotoRate.View) {
            view.showPhotos(hints, photos, addGreat)
        }
    }

    override fun showPhotos(hints: List<PhotoRate.Hint>, photos: List<PhotoRate.Photo>, addGreat: Boolean) {
        val command = ShowPhotosCommand(hints, photos, addGreat)
        // beforeApply runs before the no-view check, so the latest photo list is recorded even
        // when nothing can show it yet.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showPhotos(hints, photos, addGreat) }
        // afterApply runs only after delivery to at least one view; the early return above skips
        // it.
        viewCommands.afterApply(command)
    }

    inner class SwipeToLikeCommand : ViewCommand<PhotoRate.View>(
        "swipeToLike",
        SkipStrategy::class.java
    ) {
        override fun apply(view: PhotoRate.View) {
            view.swipeToLike()
        }
    }

    override fun swipeToLike() {
        // SkipStrategy keeps nothing, so a swipe issued while no view is attached simply does
        // nothing.
        val command = SwipeToLikeCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.swipeToLike() }
        viewCommands.afterApply(command)
    }

    inner class SwipeToSkipCommand : ViewCommand<PhotoRate.View>(
        "swipeToSkip",
        SkipStrategy::class.java
    ) {
        override fun apply(view: PhotoRate.View) {
            view.swipeToSkip()
        }
    }

    override fun swipeToSkip() {
        val command = SwipeToSkipCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.swipeToSkip() }
        viewCommands.afterApply(command)
    }

    inner class CloseCommand : ViewCommand<PhotoRate.View>(
        "close",
        SkipStrategy::class.java
    ) {
        override fun apply(view: PhotoRate.View) {
            view.close()
        }
    }

    override fun close() {
        // A close issued with no view attached is dropped in the same way, not queued for the next
        // view.
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.close() }
        viewCommands.afterApply(command)
    }
}

/*
 * Moxy view state for the final step view. Each view method becomes a command that is recorded
 * before any view is touched, then forwarded to every attached view. Because recording comes
 * first, calls made while no view is attached are kept and replayed through the command's apply to
 * views that attach later. AddToEndSingleStrategy keeps only the latest command of each kind in
 * the queue.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `FinalStep$View$$State` : MvpViewState<FinalStep.View>(), FinalStep.View {

    override fun showStar() {
        val command = ShowStarCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the call stops after recording, so afterApply is skipped.
        if (hasNotView()) return
        views.forEach { it.showStar() }
        viewCommands.afterApply(command)
    }

    override fun showVideos(data: VideoCollection.Data) {
        val command = ShowVideosCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showVideos(data) }
        viewCommands.afterApply(command)
    }

    override fun showRetailPromotion(videoUrl: String, thumbnailUrl: String) {
        val command = ShowRetailPromotionCommand(videoUrl, thumbnailUrl)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showRetailPromotion(videoUrl, thumbnailUrl) }
        viewCommands.afterApply(command)
    }

    override fun showDetails(details: List<FinalStep.Item>) {
        val command = ShowDetailsCommand(details)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showDetails(details) }
        viewCommands.afterApply(command)
    }

    /**
     * Each command stores its arguments so that apply can repeat the exact call on a view that
     * attaches later, and the string tag names the view method.
     */
    inner class ShowStarCommand : ViewCommand<FinalStep.View>(
        "showStar", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FinalStep.View) {
            view.showStar()
        }
    }

    inner class ShowVideosCommand(val data: VideoCollection.Data) :
        ViewCommand<FinalStep.View>(
            "showVideos", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: FinalStep.View) {
            view.showVideos(data)
        }
    }

    inner class ShowRetailPromotionCommand(
        val videoUrl: String,
        val thumbnailUrl: String
    ) : ViewCommand<FinalStep.View>(
        "showRetailPromotion", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FinalStep.View) {
            view.showRetailPromotion(videoUrl, thumbnailUrl)
        }
    }

    inner class ShowDetailsCommand(
        val details: List<FinalStep.Item>
    ) : ViewCommand<FinalStep.View>(
        "showDetails", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FinalStep.View) {
            view.showDetails(details)
        }
    }
}

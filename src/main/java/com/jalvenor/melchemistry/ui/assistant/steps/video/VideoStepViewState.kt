/*
 * Sits between the video step presenter and its views. Each call becomes a command that is handed
 * to viewCommands.beforeApply, forwarded to every attached view and then handed to afterApply.
 * When no view is attached, the method returns right after beforeApply, so the command is kept
 * only in viewCommands for a later replay through apply.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand

class `VideoStep$View$$State` : MvpViewState<VideoStep.View>(), VideoStep.View {

    override fun showVideo(videoUrl: String) {
        val command = ShowVideoCommand(videoUrl)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply for a call that no view received.
        if (hasNotView()) return

        views.forEach {
            it.showVideo(videoUrl)
        }
        viewCommands.afterApply(command)
    }

    override fun releaseVideo() {
        val command = ReleaseVideoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.releaseVideo()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowVideoCommand(val videoUrl: String) : ViewCommand<VideoStep.View>(
        "video", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: VideoStep.View) = view.showVideo(videoUrl)
    }

    /**
     * Carries the same tag as ShowVideoCommand, so the strategy handles show and release commands
     * under one tag.
     */
    inner class ReleaseVideoCommand : ViewCommand<VideoStep.View>(
        "video", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: VideoStep.View) = view.releaseVideo()
    }
}

/*
 * Sits between the presenter and the fragment as Moxy's view state for VideoTimerStep.View. Each
 * method wraps its arguments in a command and lets the command queue record it under the command's
 * strategy. It then forwards the call to every attached view and lets the strategy act again
 * afterwards. Recording happens before the check for views, so a command sent while no view is
 * attached is kept. Such commands are replayed through the inner classes' apply methods when a
 * view attaches.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer

import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VideoTimerStep$View$$State` : MvpViewState<VideoTimerStep.View>(),
    VideoTimerStep.View {

    override fun showTimer(params: TimerParams, otherTimerIds: List<String>) {
        val command = ShowTimerCommand(
            params, otherTimerIds
        )
        // beforeApply runs even when no view is attached, so the command is queued under its
        // strategy for later replay.
        viewCommands.beforeApply(command)

        // With no view attached the call stops here, and only the queued command remains.
        if (hasNotView()) return

        // views cannot be null here because hasNotView returned false; every attached view gets
        // the same call.
        for (view: VideoTimerStep.View in views!!) view.showTimer(params, otherTimerIds)

        // afterApply runs only after the views have received the call.
        viewCommands.afterApply(command)
    }

    override fun updateTimerDescription(visible: Boolean, description: String) {
        val command = UpdateTimerDescriptionCommand(
            visible, description
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.updateTimerDescription(visible, description)

        viewCommands.afterApply(command)
    }

    override fun updateOtherTimersWidget(visible: Boolean) {
        val command = UpdateOtherTimersWidgetCommand(
            visible
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.updateOtherTimersWidget(visible)

        viewCommands.afterApply(command)
    }

    override fun showVideo(videoUrl: String) {
        val command =
            ShowVideoCommand(
                videoUrl
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.showVideo(videoUrl)

        viewCommands.afterApply(command)
    }

    /**
     * ReleaseVideoCommand carries the video tag, the same as ShowVideoCommand, so the strategy
     * handles the two under one tag.
     */
    override fun releaseVideo() {
        val command = ReleaseVideoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.releaseVideo()

        viewCommands.afterApply(command)
    }

    override fun hideVideoLayout() {
        val command = HideVideoLayoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.hideVideoLayout()

        viewCommands.afterApply(command)
    }

    override fun showVerticalVideoLayout() {
        val command = ShowVerticalVideoLayoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.showVerticalVideoLayout()

        viewCommands.afterApply(command)
    }

    override fun showHorizontallVideoLayout() {
        val command = ShowHorizontallVideoLayoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view: VideoTimerStep.View in views!!) view.showHorizontallVideoLayout()

        viewCommands.afterApply(command)
    }

    /**
     * The three layout commands use the videoLayout tag and the strategy given in the View
     * annotations; a tag string that differs here would group them apart.
     */
    inner class ShowHorizontallVideoLayoutCommand :
        ViewCommand<VideoTimerStep.View>(
            "videoLayout",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: VideoTimerStep.View) {
            view.showHorizontallVideoLayout()
        }

    }

    inner class ShowVerticalVideoLayoutCommand :
        ViewCommand<VideoTimerStep.View>(
            "videoLayout",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: VideoTimerStep.View) {
            view.showVerticalVideoLayout()
        }

    }

    inner class HideVideoLayoutCommand :
        ViewCommand<VideoTimerStep.View>(
            "videoLayout",
            AddToEndSingleByTagStrategy::class.java
        ) {

        override fun apply(view: VideoTimerStep.View) {
            view.hideVideoLayout()
        }

    }

    inner class ReleaseVideoCommand :
        ViewCommand<VideoTimerStep.View>("video", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: VideoTimerStep.View) {
            view.releaseVideo()
        }

    }

    /**
     * Keeps the URL so that a replay reaches the fragment's URL check, which leaves a player alone
     * if it already plays that URL.
     */
    inner class ShowVideoCommand(val videoUrl: String) :
        ViewCommand<VideoTimerStep.View>("video", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: VideoTimerStep.View) {
            view.showVideo(videoUrl)
        }

    }

    /**
     * With no tag in the View annotation, the method name serves as the tag, together with
     * AddToEndSingleStrategy.
     */
    inner class UpdateOtherTimersWidgetCommand(val visible: Boolean) :
        ViewCommand<VideoTimerStep.View>(
            "updateOtherTimersWidget",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: VideoTimerStep.View) {
            view.updateOtherTimersWidget(visible)
        }

    }

    inner class UpdateTimerDescriptionCommand(val visible: Boolean, val description: String) :
        ViewCommand<VideoTimerStep.View>(
            "updateTimerDescription",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: VideoTimerStep.View) {
            view.updateTimerDescription(visible, description)
        }

    }

    /**
     * Holds the timer params and the other timer ids, so a replay rebuilds the timer fragment with
     * the same values.
     */
    inner class ShowTimerCommand(
        val params: TimerParams,
        val otherTimerIds: List<String>
    ) : ViewCommand<VideoTimerStep.View>(
        "showTimer",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: VideoTimerStep.View) {
            view.showTimer(params, otherTimerIds)
        }

    }
}

/*
 * Stands in for ShowSelfieStep.View on the presenter's side and forwards each call to every
 * attached view. Before delivery, each call is wrapped in a ViewCommand and handed to
 * viewCommands, where its strategy decides whether the command is kept. A kept command can be
 * replayed later to a view that attaches. The first seven overrides come from ShowSelfieStep.View
 * itself; the rest come through BaseActionStep.View. Each nested command class records a call's
 * arguments and replays them through apply.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import android.text.Spanned

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Every override follows the same order: build the command, call beforeApply, return early if no
 * view is attached, deliver the call to each view, then call afterApply.
 */
class `ShowSelfieStep$View$$State` : MvpViewState<ShowSelfieStep.View>(), ShowSelfieStep.View {

    override fun showFullscreenImage(imageUrl: String, imageOrientation: AssistantPhoto.Orientation, animateFilter: Boolean) {
        val command = ShowFullscreenImageCommand(imageUrl, imageOrientation, animateFilter)
        // beforeApply runs before the view check, so a command whose strategy keeps it is saved
        // even when no view is attached.
        viewCommands.beforeApply(command)

        // When no view is attached, the method returns here, so afterApply is skipped and only the
        // queue from beforeApply holds the call.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the same arguments, in the order the views are iterated.
        for (view in views) {
            view.showFullscreenImage(imageUrl, imageOrientation, animateFilter)
        }

        // afterApply runs only after delivery and gives the strategy its hook to adjust the queue
        // once views have received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Its SkipStrategy command is never queued, so with no view attached the request is lost
     * rather than replayed.
     */
    override fun askForHideFullscreenImage() {
        val command = AskForHideFullscreenImageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.askForHideFullscreenImage()
        }

        viewCommands.afterApply(command)
    }

    /**
     * This takes no arguments, but it shares the "fullscreen" tag and strategy with
     * showFullscreenImage.
     */
    override fun hideFullscreenImage() {
        val command = HideFullscreenImageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideFullscreenImage()
        }

        viewCommands.afterApply(command)
    }

    /**
     * TimerParams is held by reference inside the command and replayed as the same object.
     */
    override fun showTimer(timerParams: TimerParams) {
        val command = ShowTimerCommand(timerParams)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showTimer(timerParams)
        }

        viewCommands.afterApply(command)
    }

    override fun hideTimer() {
        val command = HideTimerCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideTimer()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The "ring" pair works like the "timer" pair, with a shared tag and
     * AddToEndSingleByTagStrategy.
     */
    override fun startRinging() {
        val command = StartRingingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.startRinging()
        }

        viewCommands.afterApply(command)
    }

    override fun stopRinging() {
        val command = StopRingingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.stopRinging()
        }

        viewCommands.afterApply(command)
    }

    /**
     * It is declared in BaseActionStep.View, not in ShowSelfieStep.View, yet it still needs a
     * forwarding override here.
     */
    override fun showDescription(text: Spanned) {
        val command = ShowDescriptionCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDescription(text)
        }

        viewCommands.afterApply(command)
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showActionImage(imageUrl, forceReload)
        }

        viewCommands.afterApply(command)
    }

    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPlayVideoButton()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Animation and video commands use SkipStrategy. A view that attaches later does not restart
     * or stop media that changed while it was detached.
     */
    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showActionAnimation(animationUrl, forceReload)
        }

        viewCommands.afterApply(command)
    }

    override fun hideActionAnimation() {
        val command = HideActionAnimationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideActionAnimation()
        }

        viewCommands.afterApply(command)
    }

    override fun pauseActionAnimation() {
        val command = PauseActionAnimationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.pauseActionAnimation()
        }

        viewCommands.afterApply(command)
    }

    override fun showActionVideo(videoUrl: String) {
        val command = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showActionVideo(videoUrl)
        }

        viewCommands.afterApply(command)
    }

    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideActionVideo()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replays the fullscreen image with the same orientation and animateFilter flag. Its tag,
     * "fullscreen", is the one the interface annotation uses.
     */
    inner class ShowFullscreenImageCommand internal constructor(
            val imageUrl: String, val imageOrientation: AssistantPhoto.Orientation, val animateFilter: Boolean)
        : ViewCommand<ShowSelfieStep.View>("fullscreen", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showFullscreenImage(imageUrl, imageOrientation, animateFilter)
        }
    }

    /**
     * It uses the method name as its tag and SkipStrategy, matching the interface's SkipStrategy
     * annotation.
     */
    inner class AskForHideFullscreenImageCommand internal constructor() : ViewCommand<ShowSelfieStep.View>(
            "askForHideFullscreenImage", SkipStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.askForHideFullscreenImage()
        }
    }

    inner class HideFullscreenImageCommand internal constructor() : ViewCommand<ShowSelfieStep.View>(
            "fullscreen", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.hideFullscreenImage()
        }
    }

    /**
     * The tag "timer" and AddToEndSingleByTagStrategy match the annotation on showTimer and
     * hideTimer.
     */
    inner class ShowTimerCommand internal constructor(val timerParams: TimerParams)
        : ViewCommand<ShowSelfieStep.View>("timer", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showTimer(timerParams)
        }
    }

    inner class HideTimerCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("timer", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.hideTimer()
        }
    }

    inner class StartRingingCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("ring", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.startRinging()
        }
    }

    inner class StopRingingCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("ring", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.stopRinging()
        }
    }

    /**
     * With AddToEndSingleStrategy, the queue keeps one command of this class. For example, if
     * showDescription runs with text A and then text B while detached, a view that attaches later
     * gets one call, with B.
     */
    inner class ShowDescriptionCommand internal constructor(val text: Spanned)
        : ViewCommand<ShowSelfieStep.View>(
            "showDescription", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showDescription(text)
        }
    }

    /**
     * Only the latest image URL and forceReload pair survives in the queue, so an earlier forced
     * reload is not replayed on its own.
     */
    inner class ShowActionImageCommand internal constructor(val imageUrl: String, val forceReload: Boolean)
        : ViewCommand<ShowSelfieStep.View>("showActionImage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    inner class ShowPlayVideoButtonCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showPlayVideoButton()
        }
    }

    /**
     * With SkipStrategy, neither argument is stored for replay. apply still exists because every
     * ViewCommand must provide one.
     */
    inner class ShowActionAnimationCommand internal constructor(val animationUrl: String, val forceReload: Boolean)
        : ViewCommand<ShowSelfieStep.View>("showActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    inner class HideActionAnimationCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("hideActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.hideActionAnimation()
        }
    }

    inner class PauseActionAnimationCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("pauseActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.pauseActionAnimation()
        }
    }

    /**
     * A video shown while no view is attached is dropped, not replayed.
     */
    inner class ShowActionVideoCommand internal constructor(val videoUrl: String)
        : ViewCommand<ShowSelfieStep.View>("showActionVideo", SkipStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.showActionVideo(videoUrl)
        }
    }

    /**
     * Like the other hide commands here, it uses SkipStrategy, so it does not cancel any queued
     * show command.
     */
    inner class HideActionVideoCommand internal constructor()
        : ViewCommand<ShowSelfieStep.View>("hideActionVideo", SkipStrategy::class.java) {

        override fun apply(view: ShowSelfieStep.View) {
            view.hideActionVideo()
        }
    }
}

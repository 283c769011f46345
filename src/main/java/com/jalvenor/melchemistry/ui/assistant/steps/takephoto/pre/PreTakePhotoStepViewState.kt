/*
 * Moxy view state for the pre-photo step view. Each override wraps its arguments in a command,
 * lets the command's strategy update the queue, forwards the call to every attached view, and then
 * notifies the strategy again. Description, image and play-button commands use AddToEndSingle and
 * are replayed to views that attach later. Animation and video commands use Skip and reach only
 * views attached at the time.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre

import android.text.Spanned

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy locates the view state by the view interface's name plus "$$State"
class `PreTakePhotoStep$View$$State`
    : MvpViewState<PreTakePhotoStep.View>(), PreTakePhotoStep.View {

    // Only the newest description is kept in the queue: a second call removes the first, so a
    // reattached view gets just the latest text.
    override fun showDescription(text: Spanned) {
        val command = ShowDescriptionCommand(text)
        viewCommands.beforeApply(command)
        // If no view is attached, the command is left in the queue and afterApply is not called;
        // the command runs when a view attaches.
        if (hasNotView()) return
        views?.forEach { it.showDescription(text) }
        viewCommands.afterApply(command)
    }

    // A new image command replaces the earlier queued one whatever its imageUrl or forceReload.
    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.showActionImage(imageUrl, forceReload) }
        viewCommands.afterApply(command)
    }

    // The replayed play-button command restores the button on a view that attaches after this
    // call.
    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.showPlayVideoButton() }
        viewCommands.afterApply(command)
    }

    // Skip stores nothing, so an animation requested while no view is attached is not shown when
    // one attaches; it would have to be requested again.
    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.showActionAnimation(animationUrl, forceReload) }
        viewCommands.afterApply(command)
    }

    override fun hideActionAnimation() {
        val command = HideActionAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.hideActionAnimation() }
        viewCommands.afterApply(command)
    }

    // Pause, like hide, reaches only the views attached at the time of the call.
    override fun pauseActionAnimation() {
        val command = PauseActionAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.pauseActionAnimation() }
        viewCommands.afterApply(command)
    }

    // The video URL is passed through unchanged, and a view that attaches after this call does not
    // start the video.
    override fun showActionVideo(videoUrl: String) {
        val command = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.showActionVideo(videoUrl) }
        viewCommands.afterApply(command)
    }

    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views?.forEach { it.hideActionVideo() }
        viewCommands.afterApply(command)
    }

    // Commands are inner classes, so each one holds its view state; apply replays the stored
    // arguments on the given view.
    inner class ShowDescriptionCommand(val text: Spanned)
        : ViewCommand<PreTakePhotoStep.View>("showDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.showDescription(text)
        }
    }

    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean)
        : ViewCommand<PreTakePhotoStep.View>("showActionImage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    inner class ShowPlayVideoButtonCommand
        : ViewCommand<PreTakePhotoStep.View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.showPlayVideoButton()
        }
    }

    // SkipStrategy keeps animation and video playback out of the replay queue, unlike the
    // AddToEndSingle commands above.
    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean)
        : ViewCommand<PreTakePhotoStep.View>("showActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    inner class HideActionAnimationCommand
        : ViewCommand<PreTakePhotoStep.View>("hideActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.hideActionAnimation()
        }
    }

    inner class PauseActionAnimationCommand
        : ViewCommand<PreTakePhotoStep.View>("pauseActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.pauseActionAnimation()
        }
    }

    inner class ShowActionVideoCommand(val videoUrl: String)
        : ViewCommand<PreTakePhotoStep.View>("showActionVideo", SkipStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.showActionVideo(videoUrl)
        }
    }

    inner class HideActionVideoCommand
        : ViewCommand<PreTakePhotoStep.View>("hideActionVideo", SkipStrategy::class.java) {
        override fun apply(view: PreTakePhotoStep.View) {
            view.hideActionVideo()
        }
    }
}

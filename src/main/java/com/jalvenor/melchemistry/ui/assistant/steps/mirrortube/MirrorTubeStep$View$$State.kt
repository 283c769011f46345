/*
 * Turns every call on MirrorTubeStep.View into a command object, sends it to any attached views,
 * and keeps a queue so that a view attaching later is brought up to date. Each method runs in the
 * same order: build the command, pass it to viewCommands.beforeApply so its strategy edits the
 * queue, stop if no view is attached, call every attached view, then call afterApply. The strategy
 * of each command decides what is replayed. Button, description and image state persist, progress
 * is collapsed by tag, and animation and video commands are dropped.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import android.text.Spanned

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

class `MirrorTubeStep$View$$State` : MvpViewState<MirrorTubeStep.View>(), MirrorTubeStep.View {

    /**
     * beforeApply runs ahead of the hasNotView check, so the command is queued even with no view
     * attached and is replayed when one attaches.
     */
    override fun updateOpenButton(isVideo: Boolean) {
        val command = UpdateOpenButtonCommand(isVideo)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.updateOpenButton(isVideo)
        }
        // This step is reached only after at least one view got the call; with no view attached,
        // the early return skips it.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showDescription(text: Spanned) {
        val command = ShowDescriptionCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.showDescription(text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * forceReload is stored together with the URL, so a replayed command repeats the same reload
     * choice.
     */
    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.showActionImage(imageUrl, forceReload)
        }
        viewCommands.afterApply(command)
    }

    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.showPlayVideoButton()
        }
        viewCommands.afterApply(command)
    }

    /**
     * With no view attached the command still goes to beforeApply, but under SkipStrategy it is
     * not queued, so a view that attaches later never starts this animation.
     */
    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.showActionAnimation(animationUrl, forceReload)
        }
        viewCommands.afterApply(command)
    }

    override fun hideActionAnimation() {
        val command = HideActionAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.hideActionAnimation()
        }
        viewCommands.afterApply(command)
    }

    override fun pauseActionAnimation() {
        val command = PauseActionAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.pauseActionAnimation()
        }
        viewCommands.afterApply(command)
    }

    override fun showActionVideo(videoUrl: String) {
        val command = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.showActionVideo(videoUrl)
        }
        viewCommands.afterApply(command)
    }

    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (it in views) {
            it.hideActionVideo()
        }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes any earlier UpdateOpenButtonCommand before adding this one,
     * so only the latest isVideo is replayed; for example, calls with true and then false replay
     * just false.
     */
    inner class UpdateOpenButtonCommand(val isVideo: Boolean) : ViewCommand<MirrorTubeStep.View>("updateOpenButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.updateOpenButton(isVideo)
        }
    }

    /**
     * Show and hide share the tag "progress", so under AddToEndSingleTagStrategy each replaces the
     * other in the queue; showProgress followed by hideProgress leaves only hideProgress to
     * replay.
     */
    inner class ShowProgressCommand :
        ViewCommand<MirrorTubeStep.View>("progress", AddToEndSingleTagStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.showProgress()
        }
    }

    /**
     * This tag must match ShowProgressCommand's; with a different tag both commands would stay
     * queued and a reattached view would replay a stale spinner.
     */
    inner class HideProgressCommand :
        ViewCommand<MirrorTubeStep.View>("progress", AddToEndSingleTagStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.hideProgress()
        }
    }

    /**
     * Holds the Spanned itself, so replay shows the same styled text without rebuilding it.
     */
    inner class ShowDescriptionCommand(val text: Spanned) : ViewCommand<MirrorTubeStep.View>("showDescription", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.showDescription(text)
        }
    }

    /**
     * Only the most recent image command is kept, so after two showActionImage calls a reattached
     * view sees only the second URL.
     */
    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean) : ViewCommand<MirrorTubeStep.View>("showActionImage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    /**
     * No command in this state hides the button, so once shown it stays queued and is replayed on
     * every later attach.
     */
    inner class ShowPlayVideoButtonCommand : ViewCommand<MirrorTubeStep.View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.showPlayVideoButton()
        }
    }

    /**
     * SkipStrategy commands are never stored, so starting, hiding and pausing the animation reach
     * only views attached at call time.
     */
    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean) : ViewCommand<MirrorTubeStep.View>("showActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    inner class HideActionAnimationCommand : ViewCommand<MirrorTubeStep.View>("hideActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.hideActionAnimation()
        }
    }

    inner class PauseActionAnimationCommand : ViewCommand<MirrorTubeStep.View>("pauseActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.pauseActionAnimation()
        }
    }

    /**
     * Video commands also use SkipStrategy: a view attached after showActionVideo gets no video
     * until the presenter calls it again.
     */
    inner class ShowActionVideoCommand(val videoUrl: String) : ViewCommand<MirrorTubeStep.View>("showActionVideo", SkipStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.showActionVideo(videoUrl)
        }
    }

    inner class HideActionVideoCommand : ViewCommand<MirrorTubeStep.View>("hideActionVideo", SkipStrategy::class.java) {

        override fun apply(view: MirrorTubeStep.View) {
            view.hideActionVideo()
        }
    }
}

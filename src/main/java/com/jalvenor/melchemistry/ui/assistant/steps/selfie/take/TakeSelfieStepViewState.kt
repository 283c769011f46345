/*
 * Stands in for TakeSelfieStep.View so the presenter can issue view calls whether or not a view is
 * attached. Each method wraps its arguments in a command, passes it to viewCommands.beforeApply,
 * and, if views are attached, calls the same method on every one and then reports afterApply. The
 * command's strategy decides what is kept for views that attach later. Take and retake share the
 * "button" tag under the tag strategy. Description, image and play-button commands use
 * AddToEndSingleStrategy, keyed by method name, so only the newest of each kind is replayed.
 * Animation and video commands use SkipStrategy and are never replayed.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.take

import android.text.Spanned

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `TakeSelfieStep$View$$State` : MvpViewState<TakeSelfieStep.View>(), TakeSelfieStep.View {
    override fun showTakeButton() {
        val cmd = ShowTakeButtonCommand()
        viewCommands.beforeApply(cmd)
        // With no view attached, the method returns right after beforeApply. The command then
        // survives only as its strategy recorded it, and afterApply is not called.
        if (hasNotView()) return

        // Every attached view receives the call, not just one.
        for (view in views) {
            view.showTakeButton()
        }
        viewCommands.afterApply(cmd)
    }

    override fun showRetakeButton() {
        val cmd = ShowRetakeButtonCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showRetakeButton()
        }
        viewCommands.afterApply(cmd)
    }

    override fun showDescription(text: Spanned) {
        // The Spanned is kept in the command, so a replay shows the same text object.
        val cmd = ShowDescriptionCommand(text)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showDescription(text)
        }
        viewCommands.afterApply(cmd)
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val cmd = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showActionImage(imageUrl, forceReload)
        }
        viewCommands.afterApply(cmd)
    }


    override fun showPlayVideoButton() {
        val cmd = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showPlayVideoButton()
        }
        viewCommands.afterApply(cmd)
    }

    /**
     * Under SkipStrategy this command is not kept, so a view that attaches later gets no animation
     * unless the presenter calls again.
     */
    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val cmd = ShowActionAnimationCommand(animationUrl, forceReload)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showActionAnimation(animationUrl, forceReload)
        }
        viewCommands.afterApply(cmd)
    }

    override fun hideActionAnimation() {
        val cmd = HideActionAnimationCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.hideActionAnimation()
        }
        viewCommands.afterApply(cmd)
    }

    override fun pauseActionAnimation() {
        val cmd = PauseActionAnimationCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.pauseActionAnimation()
        }
        viewCommands.afterApply(cmd)
    }

    override fun showActionVideo(videoUrl: String) {
        val cmd = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showActionVideo(videoUrl)
        }
        viewCommands.afterApply(cmd)
    }

    override fun hideActionVideo() {
        val cmd = HideActionVideoCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.hideActionVideo()
        }
        viewCommands.afterApply(cmd)
    }

    /**
     * Both button commands pass "button" as their tag together with AddToEndSingleByTagStrategy,
     * which links take and retake to each other in the command queue.
     */
    inner class ShowTakeButtonCommand : ViewCommand<TakeSelfieStep.View>("button", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showTakeButton()
        }
    }

    inner class ShowRetakeButtonCommand : ViewCommand<TakeSelfieStep.View>("button", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showRetakeButton()
        }
    }

    /**
     * The tag equals the method name, so AddToEndSingleStrategy treats repeated descriptions as
     * the same kind and keeps only the latest.
     */
    inner class ShowDescriptionCommand(val text: Spanned) : ViewCommand<TakeSelfieStep.View>("showDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showDescription(text)
        }
    }

    /**
     * Both imageUrl and forceReload are stored, so a replay reloads the image only if the latest
     * call requested it.
     */
    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean) : ViewCommand<TakeSelfieStep.View>("showActionImage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    inner class ShowPlayVideoButtonCommand : ViewCommand<TakeSelfieStep.View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showPlayVideoButton()
        }
    }

    /**
     * This and the following commands use SkipStrategy and are applied only to views attached at
     * the moment of the call.
     */
    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean) : ViewCommand<TakeSelfieStep.View>("showActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    inner class HideActionAnimationCommand : ViewCommand<TakeSelfieStep.View>("hideActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.hideActionAnimation()
        }
    }

    inner class PauseActionAnimationCommand : ViewCommand<TakeSelfieStep.View>("pauseActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.pauseActionAnimation()
        }
    }

    /**
     * The video URL lives only for this immediate dispatch, because SkipStrategy keeps nothing for
     * later views.
     */
    inner class ShowActionVideoCommand(val videoUrl: String) : ViewCommand<TakeSelfieStep.View>("showActionVideo", SkipStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.showActionVideo(videoUrl)
        }
    }

    inner class HideActionVideoCommand : ViewCommand<TakeSelfieStep.View>("hideActionVideo", SkipStrategy::class.java) {
        override fun apply(view: TakeSelfieStep.View) {
            view.hideActionVideo()
        }
    }
}

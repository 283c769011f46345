/*
 * Implements ProcessSelfieStep.View as a Moxy view state, so presenter calls are recorded and
 * forwarded to whichever views are attached. Each method wraps its arguments in a ViewCommand. It
 * passes the command to viewCommands.beforeApply, where the strategy decides whether to keep it in
 * the queue. If views are present it calls them directly and then runs afterApply. Stored commands
 * are replayed through their apply() on views that attach later. The strategy and tag of each
 * command match the annotations on the View interfaces.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.process

import android.text.Spanned

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * The presenter talks to this object instead of the real view, so calls made while no view is
 * attached are not lost unless their strategy drops them.
 */
class `ProcessSelfieStep$View$$State` : MvpViewState<ProcessSelfieStep.View>(), ProcessSelfieStep.View {

    /////////////////////////////////////////////////
    // ProcessSelfieStep.View impl
    /////////////////////////////////////////////////

    override fun showPrepareButton() {
        val command = ShowPrepareButtonCommand()
        // Queueing happens before the view check, so a command is recorded even when no view is
        // attached and can be replayed later.
        viewCommands.beforeApply(command)
        // With no views attached the method stops after recording, and afterApply is not run.
        if (hasNotView()) return
        for (view in views) view.showPrepareButton()
        viewCommands.afterApply(command)
    }

    /**
     * Uses the "button" tag shared with HidePrepareButtonCommand, matching the annotations on
     * View, so both go through one tag-based strategy.
     */
    inner class ShowPrepareButtonCommand : ViewCommand<ProcessSelfieStep.View>(
        "button", AddToEndSingleByTagStrategy::class.java
    ) {
        /**
         * Called when the stored command is replayed on a newly attached view.
         */
        override fun apply(view: ProcessSelfieStep.View) {
            view.showPrepareButton()
        }
    }

    //

    override fun hidePrepareButton() {
        val command = HidePrepareButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hidePrepareButton()
        viewCommands.afterApply(command)
    }

    inner class HidePrepareButtonCommand : ViewCommand<ProcessSelfieStep.View>(
        "button", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.hidePrepareButton()
        }
    }

    //

    override fun enableImageFilter(animated: Boolean) {
        val command = EnableImageFilterCommand(animated)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.enableImageFilter(animated)
        viewCommands.afterApply(command)
    }

    /**
     * The animated flag is stored with the command, so a replay repeats the original value rather
     * than choosing one for the new view.
     */
    inner class EnableImageFilterCommand(val animated: Boolean) : ViewCommand<ProcessSelfieStep.View>(
        "filter", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.enableImageFilter(animated)
        }
    }

    //

    override fun disableImageFilter() {
        val command = DisableImageFilterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.disableImageFilter()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the "filter" tag with EnableImageFilterCommand, following the View annotations.
     */
    inner class DisableImageFilterCommand : ViewCommand<ProcessSelfieStep.View>(
        "filter", AddToEndSingleByTagStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.disableImageFilter()
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // BaseActionStep.View impl
    //////////////////////////////////////////////////////////////////////////////

    override fun showDescription(text: Spanned) {
        val command = ShowDescriptionCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDescription(text)
        viewCommands.afterApply(command)
    }

    /**
     * Moxy's AddToEndSingleStrategy keeps only the latest command of this class, so a reattached
     * view sees just the last description.
     */
    inner class ShowDescriptionCommand(val text: Spanned) : ViewCommand<ProcessSelfieStep.View>(
        "showDescription", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.showDescription(text)
        }
    }

    //

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showActionImage(imageUrl, forceReload)
        viewCommands.afterApply(command)
    }

    /**
     * Both imageUrl and forceReload are kept, so a replay passes the same reload flag as the
     * original call.
     */
    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean) : ViewCommand<ProcessSelfieStep.View>(
        "showActionImage", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    //

    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPlayVideoButton()
        viewCommands.afterApply(command)
    }

    inner class ShowPlayVideoButtonCommand : ViewCommand<ProcessSelfieStep.View>(
        "showPlayVideoButton", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.showPlayVideoButton()
        }
    }

    //

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showActionAnimation(animationUrl, forceReload)
        viewCommands.afterApply(command)
    }

    /**
     * With Moxy's SkipStrategy the command is never stored, so a call made while no view is
     * attached is dropped and not replayed.
     */
    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean) : ViewCommand<ProcessSelfieStep.View>(
        "showActionAnimation", SkipStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    //

    override fun hideActionAnimation() {
        val command = HideActionAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideActionAnimation()
        viewCommands.afterApply(command)
    }

    inner class HideActionAnimationCommand : ViewCommand<ProcessSelfieStep.View>(
        "hideActionAnimation", SkipStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.hideActionAnimation()
        }
    }

    //

    override fun pauseActionAnimation() {
        val command = PauseActionAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.pauseActionAnimation()
        viewCommands.afterApply(command)
    }

    inner class PauseActionAnimationCommand : ViewCommand<ProcessSelfieStep.View>(
        "pauseActionAnimation", SkipStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.pauseActionAnimation()
        }
    }

    //

    override fun showActionVideo(videoUrl: String) {
        val command = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showActionVideo(videoUrl)
        viewCommands.afterApply(command)
    }

    /**
     * Also uses SkipStrategy: video show and hide requests reach only the views attached at call
     * time.
     */
    inner class ShowActionVideoCommand(val videoUrl: String) : ViewCommand<ProcessSelfieStep.View>(
        "showActionVideo", SkipStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.showActionVideo(videoUrl)
        }
    }

    //

    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideActionVideo()
        viewCommands.afterApply(command)
    }

    inner class HideActionVideoCommand : ViewCommand<ProcessSelfieStep.View>(
        "hideActionVideo", SkipStrategy::class.java
    ) {
        override fun apply(view: ProcessSelfieStep.View) {
            view.hideActionVideo()
        }
    }
}

/*
 * Moxy view state standing between the survey presenter and its attached views. Each View call
 * wraps its arguments in a command and registers it with viewCommands.beforeApply. The call is
 * then forwarded to every attached view, and afterApply is called. With no view attached, the
 * method returns right after beforeApply. Whether the command is then remembered depends on its
 * strategy. Description, image and play-button commands use AddToEndSingleStrategy, so a newly
 * attached view gets the latest of each. Animation and video commands use SkipStrategy, so calls
 * made while detached are lost.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

import android.text.Spanned

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `SurveyStep$View$$State` : MvpViewState<SurveyStep.View>(), SurveyStep.View {

    override fun showDescription(spanned: Spanned) {
        val command = ShowDescriptionCommand(spanned)
        // Registering before the view check is what lets a detached state keep this command for
        // replay. Example: showDescription(a) then showDescription(b) while detached leaves only b
        // to be shown on reattach.
        viewCommands.beforeApply(command)

        // Returning here also skips afterApply, so the command stays only as beforeApply and its
        // strategy left it.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDescription(spanned)
        }

        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        // forceReload is stored in the command, so a replay repeats the same reload choice.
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
        // Carries no arguments; under AddToEndSingleStrategy at most one of these is held for
        // replay.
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

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        // SkipStrategy: if no view is attached, this animation is not shown later, and the
        // presenter must call again after reattach.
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
        // Same SkipStrategy rule: a hide issued while detached is dropped, so a reattached view
        // keeps whatever replayed state implies.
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
        // Dropped under SkipStrategy when no view is attached, like the other animation commands.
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
        // SkipStrategy again: a video requested while detached is never started for a later view.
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
        // A hide issued while no view is attached is not delivered later.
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
     * Under AddToEndSingleStrategy, queuing this command removes any earlier command of the same
     * type, so only the latest text is replayed.
     */
    inner class ShowDescriptionCommand internal constructor(@JvmField val text: Spanned) : ViewCommand<SurveyStep.View>(
            "showDescription", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.showDescription(text)
        }
    }

    inner class ShowActionImageCommand internal constructor(@JvmField val imageUrl: String, @JvmField val forceReload: Boolean) : ViewCommand<SurveyStep.View>(
            "showActionImage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    inner class ShowPlayVideoButtonCommand internal constructor() : ViewCommand<SurveyStep.View>(
            "showPlayVideoButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.showPlayVideoButton()
        }
    }

    /**
     * SkipStrategy commands are never queued for replay, so this apply runs only when the state
     * applies the command directly.
     */
    inner class ShowActionAnimationCommand internal constructor(@JvmField val animationUrl: String, @JvmField val forceReload: Boolean) : ViewCommand<SurveyStep.View>(
            "showActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    inner class HideActionAnimationCommand internal constructor() : ViewCommand<SurveyStep.View>(
            "hideActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.hideActionAnimation()
        }
    }

    inner class PauseActionAnimationCommand internal constructor() : ViewCommand<SurveyStep.View>(
            "pauseActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.pauseActionAnimation()
        }
    }

    inner class ShowActionVideoCommand internal constructor(@JvmField val videoUrl: String) : ViewCommand<SurveyStep.View>(
            "showActionVideo", SkipStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.showActionVideo(videoUrl)
        }
    }

    inner class HideActionVideoCommand internal constructor() : ViewCommand<SurveyStep.View>(
            "hideActionVideo", SkipStrategy::class.java) {

        override fun apply(view: SurveyStep.View) {
            view.hideActionVideo()
        }
    }

}

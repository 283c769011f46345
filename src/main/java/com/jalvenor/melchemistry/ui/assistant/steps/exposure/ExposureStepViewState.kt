/*
 * Sits between the presenter and any attached ExposureStep.View and records each view call as a
 * command, so Moxy can replay state to views that attach later. Every method follows the same
 * order: build the command, let its strategy record it in beforeApply, stop if no view is
 * attached, otherwise call every attached view, then let the strategy clean up in afterApply. The
 * strategy passed to each command decides what survives: add-to-end-single keeps the latest of its
 * kind, one-execution runs once and is then dropped, and skip is never stored.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import android.net.Uri
import android.text.Spanned

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class `ExposureStep$View$$State`: MvpViewState<ExposureStep.View>(), ExposureStep.View {


    override fun showLongExposureImage(uri: Uri) {
        val command = ShowLongExposureImageCommand(uri)
        // beforeApply runs before the view check, so the command is kept even when no view is
        // attached; any earlier image command is replaced.
        viewCommands.beforeApply(command)

        // With no view attached, the stored command is applied when a view attaches.
        if (hasNotView()) {
            return
        }

        // Several views can be attached at once, and each receives the same uri.
        views.forEach {
            impl -> impl.showLongExposureImage(uri)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the uri so the call can be replayed on a view that attaches later.
     */
    inner class ShowLongExposureImageCommand(val uri: Uri) :
        ViewCommand<ExposureStep.View>("showLongExposureImage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showLongExposureImage(uri)
        }
    }


    override fun showImageSavedToast() {
        val command = ShowImageSavedToastCommand()
        // One-execution stores the toast command here and removes it in afterApply, so it fires
        // once, either now or on the next attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.showImageSavedToast()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowImageSavedToastCommand :
        ViewCommand<ExposureStep.View>("showImageSavedToast", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showImageSavedToast()
        }
    }

    /**
     * The description uses add-to-end-single, so the last text is restored on reattach.
     */
    override fun showDescription(text: Spanned) {
        val command = ShowDescriptionCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.showDescription(text)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowDescriptionCommand(val text: Spanned) :
        ViewCommand<ExposureStep.View>("showDescription", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showDescription(text)
        }
    }


    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.showActionImage(imageUrl, forceReload)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps only the latest image URL and reload flag for replay to a returning view.
     */
    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean) :
        ViewCommand<ExposureStep.View>("showActionImage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }


    /**
     * The play-video button command also keeps only its latest instance, so a reattached view
     * shows the button again.
     */
    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.showPlayVideoButton()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPlayVideoButtonCommand :
        ViewCommand<ExposureStep.View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showPlayVideoButton()
        }
    }


    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        // Skip strategy stores nothing, so the animation start reaches only the views attached
        // right now and is lost otherwise.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.showActionAnimation(animationUrl, forceReload)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean) :
        ViewCommand<ExposureStep.View>("showActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }


    override fun hideActionAnimation() {
        val command = HideActionAnimationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.hideActionAnimation()
        }

        viewCommands.afterApply(command)
    }

    inner class HideActionAnimationCommand :
        ViewCommand<ExposureStep.View>("hideActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.hideActionAnimation()
        }
    }


    /**
     * Pausing goes only to attached views and is not recorded for later.
     */
    override fun pauseActionAnimation() {
        val command = PauseActionAnimationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.pauseActionAnimation()
        }

        viewCommands.afterApply(command)
    }

    inner class PauseActionAnimationCommand :
        ViewCommand<ExposureStep.View>("pauseActionAnimation", SkipStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.pauseActionAnimation()
        }
    }


    override fun showActionVideo(videoUrl: String) {
        // The video commands, like the animation ones, use skip, so a view that attaches after
        // these calls never sees them.
        val command = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.showActionVideo(videoUrl)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowActionVideoCommand(val videoUrl: String) :
        ViewCommand<ExposureStep.View>("showActionVideo", SkipStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.showActionVideo(videoUrl)
        }
    }


    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            impl -> impl.hideActionVideo()
        }

        viewCommands.afterApply(command)
    }

    inner class HideActionVideoCommand :
        ViewCommand<ExposureStep.View>("hideActionVideo", SkipStrategy::class.java) {

        override fun apply(view: ExposureStep.View) {
            view.hideActionVideo()
        }
    }


}

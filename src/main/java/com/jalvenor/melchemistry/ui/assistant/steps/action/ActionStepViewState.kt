/*
 * Records every call made on ActionStep.View and forwards it to each attached view, so the
 * presenter can talk to a view that is absent or being recreated. Each method wraps its arguments
 * in a command and lets the command queue apply that command's strategy. It then returns early if
 * no view is attached, or else calls the method on every view and finishes with afterApply.
 * Commands with AddToEndSingleStrategy keep only their latest instance and are replayed to views
 * that attach later. SkipStrategy commands are not kept, so animation and video calls made while
 * no view is attached are lost.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import android.text.Spanned
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `ActionStep$View$$State` : MvpViewState<ActionStep.View>(), ActionStep.View {
    override fun showTroubleshootingButton(title: String) {
        val command = ShowTroubleshootingButtonCommand(title)
        // beforeApply runs before the early return, so the command is recorded according to its
        // strategy even when no view is attached yet, which is what makes a later replay possible.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // views can hold more than one view, and each gets the same call with the same arguments.
        for (view in views) {
            view.showTroubleshootingButton(title)
        }
        // afterApply runs only when at least one view was attached and received the call.
        viewCommands.afterApply(command)
    }

    override fun showAudioPlayer(audioUrl: String, photoUrl: String) {
        val command = ShowAudioPlayerCommand(audioUrl, photoUrl)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAudioPlayer(audioUrl, photoUrl)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Description, image and play-button calls come from the inherited BaseActionStep.View
     * contract, yet they are recorded here with the same replaying strategy as the troubleshooting
     * button.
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
     * Animation and video commands use SkipStrategy: they reach only the views attached at call
     * time and are never replayed, so a recreated view starts without them until the presenter
     * calls again.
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
     * Keeps the title so a replay shows the same text; the method name and strategy class given to
     * ViewCommand decide how the queue treats repeated calls.
     */
    class ShowTroubleshootingButtonCommand(val title: String)
        : ViewCommand<ActionStep.View>(
        "showTroubleshootingButton",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showTroubleshootingButton(title)
    }

    class ShowAudioPlayerCommand(val audioUrl: String, val photoUrl: String)
        : ViewCommand<ActionStep.View>(
        "showAudioPlayer",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showAudioPlayer(audioUrl, photoUrl)
    }

    /**
     * Holds the Spanned itself, so a replay reuses the same styled text object rather than
     * rebuilding it.
     */
    class ShowDescriptionCommand(val text: Spanned)
        : ViewCommand<ActionStep.View>(
        "showDescription",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showDescription(text)
    }

    /**
     * forceReload is stored with the URL, so a replay repeats the reload choice of the latest
     * call.
     */
    class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean)
        : ViewCommand<ActionStep.View>(
        "showActionImage",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showActionImage(imageUrl, forceReload)
    }

    class ShowPlayVideoButtonCommand
        : ViewCommand<ActionStep.View>(
        "showPlayVideoButton",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showPlayVideoButton()
    }

    class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean)
        : ViewCommand<ActionStep.View>(
        "showActionAnimation",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showActionAnimation(animationUrl, forceReload)
    }

    class HideActionAnimationCommand
        : ViewCommand<ActionStep.View>(
        "hideActionAnimation",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.hideActionAnimation()
    }

    class PauseActionAnimationCommand
        : ViewCommand<ActionStep.View>(
        "pauseActionAnimation",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.pauseActionAnimation()
    }

    class ShowActionVideoCommand(val videoUrl: String)
        : ViewCommand<ActionStep.View>(
        "showActionVideo",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.showActionVideo(videoUrl)
    }

    class HideActionVideoCommand
        : ViewCommand<ActionStep.View>(
        "hideActionVideo",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ActionStep.View) = view.hideActionVideo()
    }
}

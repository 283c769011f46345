/*
 * Records and forwards every call on MirrorTubeSelectStep.View for the Moxy view state. Each
 * override wraps its arguments in a matching ViewCommand and lets viewCommands apply that
 * command's strategy to the queue. If views are attached, it then calls the same method on each of
 * them. Commands the strategy keeps are replayed on a view that attaches later, so a recreated
 * screen regains its buttons and photo area without the presenter calling again. At run time the
 * queue follows the tag and strategy passed to each ViewCommand constructor, so these must stay in
 * line with the View annotations.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import android.text.Spanned

import com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select.MirrorTubeSelectStep.View
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `MirrorTubeSelectStep$View$$State` : MvpViewState<View>(), View {
    override fun showPhotoContainer() {
        val command = ShowPhotoContainerCommand()
        // beforeApply runs first so the queue is updated even when no view is attached; for this
        // command it applies the tag strategy that it shares with ShowPhotoStubCommand.
        viewCommands.beforeApply(command)
        
        // With no view attached the method returns here, and afterApply is skipped. A view is then
        // reached only when the queue replays whatever the strategy stored.
        if (hasNotView()) {
            return
        }
        
        // views can hold more than one attached view, and each one receives the call directly
        // rather than from the queue.
        for(view in views) {
            view.showPhotoContainer()
        }
        
        // afterApply gives the strategy a chance to act once the views have the call; it is
        // reached only when at least one view was attached.
        viewCommands.afterApply(command)
    }
    
    override fun updateOpenButton(visible: Boolean, isVideo: Boolean) {
        // AddToEndSingleStrategy keeps only the newest UpdateOpenButtonCommand: calls with (true,
        // false) and then (false, true) leave a later view with just (false, true).
        val command = UpdateOpenButtonCommand(visible, isVideo)
        viewCommands.beforeApply(command)
        
        if (hasNotView()) {
            return
        }
        
        for(view in views) {
            view.updateOpenButton(visible, isVideo)
        }
        
        viewCommands.afterApply(command)
    }
    
    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        viewCommands.beforeApply(command)
        
        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showPlayVideoButton()
        }
        
        viewCommands.afterApply(command)
    }

    override fun showPhotoStub() {
        val command = ShowPhotoStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showPhotoStub()
        }

        viewCommands.afterApply(command)
    }

    override fun pauseActionAnimation() {
        // SkipStrategy stores nothing, so a pause requested while no view is attached is lost and
        // is not replayed.
        val command = PauseActionAnimationCommand()
        viewCommands.beforeApply(command)
        
        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.pauseActionAnimation()
        }
        viewCommands.afterApply(command)
    }

    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.hideActionVideo()
        }

        viewCommands.afterApply(command)
    }

    override fun updateBottomPanelPadding(hasOnlyOneButton: Boolean) {
        val command = UpdateBottomPanelPaddingCommand(hasOnlyOneButton)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.updateBottomPanelPadding(hasOnlyOneButton)
        }

        viewCommands.afterApply(command)
    }

    override fun updateRetakeButton(visible: Boolean) {
        val command = UpdateRetakeButtonCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.updateRetakeButton(visible)
        }

        viewCommands.afterApply(command)
    }

    override fun showActionVideo(videoUrl: String) {
        // This also uses SkipStrategy: the videoUrl is not kept, so after recreation the video
        // reappears only if the presenter calls this again.
        val command = ShowActionVideoCommand(videoUrl)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showActionVideo(videoUrl)
        }

        viewCommands.afterApply(command)
    }

    override fun showDescription(text: Spanned) {
        // The Spanned text stays in the queue for as long as this command is the newest of its
        // class.
        val command = ShowDescriptionCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showDescription(text)
        }

        viewCommands.afterApply(command)
    }

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        // Unlike showActionImage, which uses AddToEndSingleStrategy, this call is not kept: an
        // image shown while detached reaches the next view, but an animation does not.
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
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

        for(view in views) {
            view.hideActionAnimation()
        }

        viewCommands.afterApply(command)
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showActionImage(imageUrl, forceReload)
        }

        viewCommands.afterApply(command)
    }

    override fun updateTakeButton(visible: Boolean) {
        val command = UpdateTakeButtonCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.updateTakeButton(visible)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tag "photo_stub" must equal the one in the View annotation and in
     * ShowPhotoContainerCommand, because that shared tag, not the class, is what links the two
     * commands.
     */
    inner class ShowPhotoStubCommand
        : ViewCommand<View>("photo_stub", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.showPhotoStub()
        }
    }

    inner class PauseActionAnimationCommand
        : ViewCommand<View>("pauseActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.pauseActionAnimation()
        }
    }

    inner class HideActionAnimationCommand
        : ViewCommand<View>("hideActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.hideActionAnimation()
        }
    }

    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean)
        : ViewCommand<View>("showActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.showActionAnimation(animationUrl, forceReload)
        }
    }

    /**
     * The tag here is just the method name; Moxy's AddToEndSingleStrategy replaces an earlier
     * command of the same class, so the tag plays no part in matching.
     */
    inner class ShowPlayVideoButtonCommand
        : ViewCommand<View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.showPlayVideoButton()
        }
    }

    /**
     * This is a different class from ShowPhotoStubCommand but has the same tag, so a class-based
     * strategy would keep both, while the tag-based one can treat them as one slot.
     */
    inner class ShowPhotoContainerCommand
        : ViewCommand<View>("photo_stub", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: View) {
            view.showPhotoContainer()
        }
    }
    
    /**
     * visible is captured when the command is made, so replay gives a later view the value from
     * that call rather than any newer state.
     */
    inner class UpdateTakeButtonCommand(val visible: Boolean)
        : ViewCommand<View>("updateTakeButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.updateTakeButton(visible)
        }
    }

    inner class ShowDescriptionCommand(val text: Spanned)
        : ViewCommand<View>("showDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.showDescription(text)
        }
    }

    inner class HideActionVideoCommand
        : ViewCommand<View>("hideActionVideo", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.hideActionVideo()
        }
    }

    inner class UpdateRetakeButtonCommand(val visible: Boolean)
        : ViewCommand<View>("updateRetakeButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.updateRetakeButton(visible)
        }
    }
    
    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean)
        : ViewCommand<View>("showActionImage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.showActionImage(imageUrl, forceReload)
        }
    }

    inner class ShowActionVideoCommand(val videoUrl: String)
        : ViewCommand<View>("showActionVideo", SkipStrategy::class.java) {
        override fun apply(view: View) {
            view.showActionVideo(videoUrl)
        }
    }

    inner class UpdateBottomPanelPaddingCommand(val hasOnlyOneButton: Boolean)
        : ViewCommand<View>("updateBottomPanelPadding", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.updateBottomPanelPadding(hasOnlyOneButton)
        }
    }

    /**
     * Both flags travel in one command, so replay restores visibility and the video flag together.
     */
    inner class UpdateOpenButtonCommand(val visible: Boolean, val isVideo: Boolean)
        : ViewCommand<View>("updateOpenButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: View) {
            view.updateOpenButton(visible, isVideo)
        }
    }
}

/*
 * Sits between the start-timer presenter and its fragments and records view commands, so that a
 * fragment attached later, for example after recreation, receives the current panel state. Every
 * view method follows the same path. It wraps the arguments in a command and lets viewCommands
 * apply that command's strategy. Then, if any view is attached, it calls the method directly on
 * each view and ends with afterApply. Commands kept by their strategy are replayed later through
 * their apply methods. The methods beyond the three start-timer ones come from the base action
 * step view and are handled the same way.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.starttimer

import android.text.Spanned

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `StartTimerStep$View$$State` : MvpViewState<StartTimerStep.View>(), StartTimerStep.View {

    /**
     * Holds the button text so that a replay shows exactly the last label. The name string
     * identifies the method, and the class sets the strategy.
     */
    inner class ShowStartTimerButtonCommand(val text: String) : ViewCommand<StartTimerStep.View>("showStartTimerButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showStartTimerButton(text)
    }

    override fun showStartTimerButton(text: String) {
        val command = ShowStartTimerButtonCommand(text)
        // AddToEndSingleStrategy drops any earlier ShowStartTimerButtonCommand and appends this
        // one, so if the label changes twice only the newer text stays queued. This happens even
        // when no view is attached.
        this.viewCommands.beforeApply(command)
        // With no view attached, the command is only queued, and it reaches a fragment when Moxy
        // replays the queue on attach.
        if (this.hasNotView()) {
            return
        } else {
            // More than one view can be attached to one state, and each one receives the call
            // directly.
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showStartTimerButton(text)
            }

            // This runs only after every attached view has returned, so if a view throws, this
            // step is skipped.
            this.viewCommands.afterApply(command)
        }
    }

    inner class ShowTimeTimerButtonCommand(val text: String) : ViewCommand<StartTimerStep.View>("showTimeTimerButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showTimeTimerButton(text)
    }

    override fun showTimeTimerButton(text: String) {
        val command = ShowTimeTimerButtonCommand(text)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showTimeTimerButton(text)
            }

            this.viewCommands.afterApply(command)
        }
    }

    /**
     * This command has no fields because showOtherTimersWidget takes no arguments. The strategy
     * still matches by command class, so repeated calls keep a single entry.
     */
    inner class ShowOtherTimersWidgetCommand : ViewCommand<StartTimerStep.View>("showOtherTimersWidget", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showOtherTimersWidget()
    }

    override fun showOtherTimersWidget() {
        val command = ShowOtherTimersWidgetCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showOtherTimersWidget()
            }

            this.viewCommands.afterApply(command)
        }
    }

    /**
     * The command keeps a reference to the Spanned passed in, and a replay hands that same object
     * to the view.
     */
    inner class ShowDescriptionCommand(val text: Spanned) : ViewCommand<StartTimerStep.View>("showDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showDescription(text)
    }

    override fun showDescription(text: Spanned) {
        val command = ShowDescriptionCommand(text)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showDescription(text)
            }

            this.viewCommands.afterApply(command)
        }
    }

    /**
     * forceReload is stored together with the URL, so a replay after reattach repeats the same
     * reload choice.
     */
    inner class ShowActionImageCommand(val imageUrl: String, val forceReload: Boolean) : ViewCommand<StartTimerStep.View>("showActionImage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showActionImage(imageUrl, forceReload)
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        val command = ShowActionImageCommand(imageUrl, forceReload)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showActionImage(imageUrl, forceReload)
            }

            this.viewCommands.afterApply(command)
        }
    }

    inner class ShowPlayVideoButtonCommand : ViewCommand<StartTimerStep.View>("showPlayVideoButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showPlayVideoButton()
    }

    override fun showPlayVideoButton() {
        val command = ShowPlayVideoButtonCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showPlayVideoButton()
            }

            this.viewCommands.afterApply(command)
        }
    }

    /**
     * With SkipStrategy the command is never kept. An animation requested while no view is
     * attached is lost, and a newly attached fragment does not restart it.
     */
    inner class ShowActionAnimationCommand(val animationUrl: String, val forceReload: Boolean) : ViewCommand<StartTimerStep.View>("showActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showActionAnimation(animationUrl, forceReload)
    }

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        val command = ShowActionAnimationCommand(animationUrl, forceReload)
        // For skip commands this records nothing, so the replay queue holds only the
        // AddToEndSingle commands.
        this.viewCommands.beforeApply(command)
        // Unlike in the AddToEndSingle methods, returning here drops the call completely.
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showActionAnimation(animationUrl, forceReload)
            }

            this.viewCommands.afterApply(command)
        }
    }

    inner class HideActionAnimationCommand : ViewCommand<StartTimerStep.View>("hideActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.hideActionAnimation()
    }

    override fun hideActionAnimation() {
        val command = HideActionAnimationCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.hideActionAnimation()
            }

            this.viewCommands.afterApply(command)
        }
    }

    /**
     * Pausing is not remembered either, so a view attached after this call never receives the
     * pause.
     */
    inner class PauseActionAnimationCommand : ViewCommand<StartTimerStep.View>("pauseActionAnimation", SkipStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.pauseActionAnimation()
    }

    override fun pauseActionAnimation() {
        val command = PauseActionAnimationCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.pauseActionAnimation()
            }

            this.viewCommands.afterApply(command)
        }
    }

    /**
     * The video commands share the skip behaviour, so show and hide reach only the views attached
     * at the moment of the call.
     */
    inner class ShowActionVideoCommand(val videoUrl: String) : ViewCommand<StartTimerStep.View>("showActionVideo", SkipStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.showActionVideo(videoUrl)
    }

    override fun showActionVideo(videoUrl: String) {
        val command = ShowActionVideoCommand(videoUrl)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.showActionVideo(videoUrl)
            }

            this.viewCommands.afterApply(command)
        }
    }

    inner class HideActionVideoCommand : ViewCommand<StartTimerStep.View>("hideActionVideo", SkipStrategy::class.java) {
        override fun apply(view: StartTimerStep.View) = view.hideActionVideo()
    }

    /**
     * Hiding is not remembered, so a view attached after this call receives no hide command, and
     * its own starting state applies.
     */
    override fun hideActionVideo() {
        val command = HideActionVideoCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            val iterator = this.views.iterator()

            while(iterator.hasNext()) {
                val view = iterator.next()
                view.hideActionVideo()
            }

            this.viewCommands.afterApply(command)
        }
    }
}

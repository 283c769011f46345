/*
 * Implements ActiveTimerStep.View as a Moxy view state that sits between the presenter and the
 * real views. Each method wraps its arguments in a command and passes it to the command queue. It
 * then calls the same method on every attached view. The queue's strategy decides which commands
 * are kept for replay: the five update commands use AddToEndSingleStrategy, so a newly attached
 * view receives the latest value of each, while playYoutube uses SkipStrategy and is never
 * replayed.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Records view commands and forwards them to every attached view
class `ActiveTimerStep$View$$State` : MvpViewState<ActiveTimerStep.View>(), ActiveTimerStep.View {

    /**
     * beforeApply runs before the view check, so the command is queued even when no view is
     * attached and can be replayed through its apply method later.
     */
    override fun updateResetButtonVisibility(visible: Boolean) {
        val command = UpdateResetButtonVisibilityCommand(visible)
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, leaving only the recorded
        // command.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateResetButtonVisibility(visible)
        }
        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Both arguments travel in one command, so a replay restores visibility and video id together,
     * and a newer call replaces both at once.
     */
    override fun updateYoutube(visible: Boolean, videoId: String) {
        val command = UpdateYoutubeCommand(visible, videoId)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateYoutube(visible, videoId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Same record-then-dispatch order as the other update methods.
     */
    override fun updateTimer(enable: Boolean) {
        val command = UpdateTimerCommand(enable)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateTimer(enable)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A later description replaces the recorded one, so only the newest text is replayed.
     */
    override fun updateTimerDescription(description: String) {
        val command = UpdateTimerDescriptionCommand(description)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateTimerDescription(description)
        }
        viewCommands.afterApply(command)
    }

    override fun updateOtherTimersWidget(visible: Boolean) {
        val command = UpdateOtherTimersWidgetCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateOtherTimersWidget(visible)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Under SkipStrategy, beforeApply keeps nothing, so a call made while no view is attached is
     * lost.
     */
    override fun playYoutube() {
        val command = PlayYoutubeCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.playYoutube()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The tag string passed to ViewCommand identifies the command, so AddToEndSingleStrategy can
     * find and drop the earlier command with the same tag.
     */
    inner class UpdateResetButtonVisibilityCommand internal constructor(
        val visible: Boolean
    ) : ViewCommand<ActiveTimerStep.View>("updateResetButtonVisibility",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActiveTimerStep.View) {
            view.updateResetButtonVisibility(visible)
        }
    }

    /**
     * The captured visible flag and videoId are the values a replay uses.
     */
    inner class UpdateYoutubeCommand internal constructor(
        val visible: Boolean,
        val videoId: String
    ) : ViewCommand<ActiveTimerStep.View>("updateYoutube",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActiveTimerStep.View) {
            view.updateYoutube(visible, videoId)
        }
    }

    inner class UpdateTimerCommand internal constructor(
        val enable: Boolean
    ) : ViewCommand<ActiveTimerStep.View>("updateTimer",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActiveTimerStep.View) {
            view.updateTimer(enable)
        }
    }

    inner class UpdateTimerDescriptionCommand internal constructor(
        val description: String
    ) : ViewCommand<ActiveTimerStep.View>("updateTimerDescription",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActiveTimerStep.View) {
            view.updateTimerDescription(description)
        }
    }

    inner class UpdateOtherTimersWidgetCommand internal constructor(
        val visible: Boolean
    ) : ViewCommand<ActiveTimerStep.View>("updateOtherTimersWidget",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ActiveTimerStep.View) {
            view.updateOtherTimersWidget(visible)
        }
    }

    /**
     * Carries no data; apply only asks the given view to start playback.
     */
    inner class PlayYoutubeCommand internal constructor() : ViewCommand<ActiveTimerStep.View>("playYoutube",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ActiveTimerStep.View) {
            view.playYoutube()
        }
    }
}

/*
 * Records each StepAudioPlayer.View call as a command so that views attached later can have the
 * current state replayed. Each method builds a command and lets its strategy update the saved
 * queue in beforeApply. It then forwards the call to all attached views and calls afterApply. When
 * no view is attached, the method returns before forwarding, leaving only what beforeApply stored.
 * Each inner command class holds the call's arguments and re-invokes the same view method in
 * apply.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

class `StepAudioPlayer$View$$State` : MvpViewState<StepAudioPlayer.View>(), StepAudioPlayer.View {

    override fun loadPhoto(url: String) {
        val command = LoadPhotoCommand(url)
        // beforeApply runs before the view check, so the queue reflects the call even when no view
        // is attached, and the call is replayed on attach.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply as well as delivery.
        if (hasNotView()) return
        // views can hold more than one attached view, and each of them gets the call.
        for (view in views) view.loadPhoto(url)
        viewCommands.afterApply(command)
    }

    override fun loadAudio(url: String) {
        val command = LoadAudioCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.loadAudio(url)
        viewCommands.afterApply(command)
    }

    override fun pauseAudio() {
        val command = PauseAudioCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.pauseAudio()
        viewCommands.afterApply(command)
    }

    override fun resumeAudio() {
        val command = ResumeAudioCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resumeAudio()
        viewCommands.afterApply(command)
    }

    override fun resumeAudioFromStart() {
        val command = ResumeAudioFromStartCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resumeAudioFromStart()
        viewCommands.afterApply(command)
    }

    override fun releaseAudio() {
        val command = ReleaseAudioCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // For a SkipStrategy command the queue keeps nothing, so with no view attached this
        // release reaches no view at all.
        for (view in views) view.releaseAudio()
        viewCommands.afterApply(command)
    }

    override fun updateReplayButton(visible: Boolean) {
        val command = UpdateReplayButtonCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.updateReplayButton(visible)
        viewCommands.afterApply(command)
    }

    inner class LoadPhotoCommand(val url: String) :
        ViewCommand<StepAudioPlayer.View>("loadPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.loadPhoto(url)
        }
    }

    inner class LoadAudioCommand(val url: String) :
        ViewCommand<StepAudioPlayer.View>("loadAudio", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.loadAudio(url)
        }
    }

    inner class PauseAudioCommand :
        ViewCommand<StepAudioPlayer.View>("pause", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.pauseAudio()
        }
    }

    inner class ResumeAudioCommand :
        ViewCommand<StepAudioPlayer.View>("pause", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.resumeAudio()
        }
    }

    inner class ResumeAudioFromStartCommand :
        ViewCommand<StepAudioPlayer.View>("pause", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.resumeAudioFromStart()
        }
    }

    inner class ReleaseAudioCommand :
        ViewCommand<StepAudioPlayer.View>("releaseAudio", SkipStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.releaseAudio()
        }
    }

    /**
     * Only the latest visibility value stays queued, so a reattached view gets just the last one.
     */
    inner class UpdateReplayButtonCommand(val visible: Boolean) :
        ViewCommand<StepAudioPlayer.View>("updateReplayButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StepAudioPlayer.View) {
            view.updateReplayButton(visible)
        }
    }
}

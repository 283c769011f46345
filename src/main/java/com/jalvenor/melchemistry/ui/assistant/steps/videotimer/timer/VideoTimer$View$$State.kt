/*
 * Records and replays calls to the video timer view for Moxy. Each method wraps its arguments in a
 * command and hands it to the command queue. It then forwards the call to every attached view, if
 * there is one, and marks the command applied. The command classes repeat each call when the queue
 * replays state to a view that attaches later. Their tags group the start, pause and finished
 * buttons under one key.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand

class `VideoTimer$View$$State` : MvpViewState<VideoTimer.View>(), VideoTimer.View {

    override fun showStart() {
        val command = ShowStartCommand()
        // The command is queued before the no-view check, so the call is kept for replay even when
        // no view is attached; afterApply runs only after delivery to views.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showStart()
        }
        viewCommands.afterApply(command)
    }

    override fun showPause() {
        val command = ShowPauseCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showPause()
        }
        viewCommands.afterApply(command)
    }

    override fun showFinished() {
        val command = ShowFinishedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showFinished()
        }
        viewCommands.afterApply(command)
    }

    override fun updateProgressBar(progress: Float) {
        // The progress value is captured in the command, so a view that attaches later receives
        // the same value.
        val command = UpdateProgressBarCommand(progress)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.updateProgressBar(progress)
        }
        viewCommands.afterApply(command)
    }

    override fun updateTimerLabel(time: String) {
        val command = UpdateTimerLabelCommand(time)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.updateTimerLabel(time)
        }
        viewCommands.afterApply(command)
    }

    override fun updateEnabled(enabled: Boolean) {
        val command = UpdateEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.updateEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Start, pause and finished all use the tag "button", so the strategy handles them as one
     * group, apart from progress, label and enabled, which each have their own tag.
     */
    inner class ShowStartCommand :
        ViewCommand<VideoTimer.View>("button", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: VideoTimer.View) {
            view.showStart()
        }
    }

    inner class ShowPauseCommand :
        ViewCommand<VideoTimer.View>("button", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: VideoTimer.View) {
            view.showPause()
        }
    }

    inner class ShowFinishedCommand :
        ViewCommand<VideoTimer.View>("button", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: VideoTimer.View) {
            view.showFinished()
        }
    }

    inner class UpdateProgressBarCommand(val progress: Float) :
        ViewCommand<VideoTimer.View>("progress", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: VideoTimer.View) {
            view.updateProgressBar(progress)
        }
    }

    inner class UpdateTimerLabelCommand(val time: String) :
        ViewCommand<VideoTimer.View>("label", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: VideoTimer.View) {
            view.updateTimerLabel(time)
        }
    }

    inner class UpdateEnabledCommand(val enabled: Boolean) :
        ViewCommand<VideoTimer.View>("enabled", AddToEndSingleByTagStrategy::class.java) {
        override fun apply(view: VideoTimer.View) {
            view.updateEnabled(enabled)
        }
    }
}

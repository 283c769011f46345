/*
 * Records calls on ExperimentModule.View and passes them on through Moxy's view state. Each View
 * method wraps its arguments in a ViewCommand and lets the command queue apply that command's
 * strategy. If views are attached, it then calls the same method on each of them and reports
 * delivery back to the queue. The queue is updated before the attachment check, so calls made
 * while no view is attached are kept, and the inner commands' apply methods replay them on a view
 * that attaches later. Each command's strategy and tag match the annotations on
 * ExperimentModule.View.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Presenters call this object as their view, and every call is queued and then sent to each view
 * in views.
 */
open class `ExperimentModule$View$$State` : MvpViewState<ExperimentModule.View>(),
    ExperimentModule.View {

    override fun updateUi(
        title: String,
        description: String,
        difficulty: Int,
        danger: Int,
        time: String,
        titleIcon: ExperimentModule.TitleIcon,
        boxTitle: String,
    ) {
        val command = UpdateUiCommand(
            title, description, difficulty, danger, time, titleIcon, boxTitle
        )
        // This must run before the attachment check. Under AddToEndSingleStrategy it drops any
        // earlier UpdateUiCommand and queues this one, so the latest UI state survives while no
        // view is attached.
        viewCommands.beforeApply(command)

        // With no attached view the call ends here, and the queued command is applied when a view
        // attaches.
        if (hasNotView()) return

        views.forEach { it.updateUi(title, description, difficulty, danger, time, titleIcon, boxTitle) }
        // Tells the queue the command was delivered, so its strategy can adjust what stays queued.
        viewCommands.afterApply(command)
    }

    override fun showImage(imageUrl: String, firstFrameUrl: String?, videoUrl: String?) {
        val command = ShowImageCommand(
            imageUrl, firstFrameUrl, videoUrl
        )
        // Queued by AddToEndSingleByTagStrategy under the tag "image", which ShowImageCommand and
        // ShowImageStubCommand both use.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showImage(imageUrl, firstFrameUrl, videoUrl) }
        viewCommands.afterApply(command)
    }

    override fun showImageStub() {
        val command = ShowImageStubCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showImageStub() }
        viewCommands.afterApply(command)
    }

    override fun updateTimeButton(visible: Boolean, text: String) {
        val command = UpdateTimeButtonCommand(visible, text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.updateTimeButton(visible, text) }
        viewCommands.afterApply(command)
    }

    override fun updateReminder(state: ExperimentModule.ReminderState) {
        val command = UpdateReminderCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.updateReminder(state) }
        viewCommands.afterApply(command)
    }

    override fun updateRetailUnlockedIcon(visible: Boolean) {
        val command = UpdateRetailUnlockedIconCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.updateRetailUnlockedIcon(visible) }
        viewCommands.afterApply(command)
    }

    // command

    inner class UpdateUiCommand(
        val title: String,
        val description: String,
        val difficulty: Int,
        val danger: Int,
        val time: String,
        val titleIcon: ExperimentModule.TitleIcon,
        val boxTitle: String,
    ) : ViewCommand<ExperimentModule.View>("updateUi", AddToEndSingleStrategy::class.java) {

        /**
         * The queue calls this to replay the stored arguments on a view that attaches later.
         */
        override fun apply(view: ExperimentModule.View) {
            view.updateUi(title, description, difficulty, danger, time, titleIcon, boxTitle)
        }
    }

    inner class ShowImageCommand(
        val imageUrl: String,
        val firstFrameUrl: String?,
        val videoUrl: String?,
    ) : ViewCommand<ExperimentModule.View>("image", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ExperimentModule.View) {
            view.showImage(imageUrl, firstFrameUrl, videoUrl)
        }
    }

    /**
     * Uses the same "image" tag and strategy as ShowImageCommand, matching the annotations on both
     * view methods.
     */
    inner class ShowImageStubCommand : ViewCommand<ExperimentModule.View>("image", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: ExperimentModule.View) {
            view.showImageStub()
        }
    }

    inner class UpdateTimeButtonCommand(
        val visible: Boolean,
        val text: String,
    ) : ViewCommand<ExperimentModule.View>("updateTimeButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExperimentModule.View) {
            view.updateTimeButton(visible, text)
        }
    }

    /**
     * As with the other AddToEndSingleStrategy commands, only the newest instance of this class
     * stays queued, so a reattached view sees just the last reminder state.
     */
    inner class UpdateReminderCommand(
        val state: ExperimentModule.ReminderState,
    ) : ViewCommand<ExperimentModule.View>("updateReminder", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExperimentModule.View) {
            view.updateReminder(state)
        }
    }

    inner class UpdateRetailUnlockedIconCommand(
        val visible: Boolean,
    ) : ViewCommand<ExperimentModule.View>("updateRetailUnlockedIcon", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ExperimentModule.View) {
            view.updateRetailUnlockedIcon(visible)
        }
    }
}

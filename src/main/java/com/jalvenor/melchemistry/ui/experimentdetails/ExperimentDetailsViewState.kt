/*
 * Stands between a presenter and the views attached to it. Each View call becomes a command object
 * holding its arguments, a tag and a strategy. The command is offered to the shared viewCommands
 * queue and then forwarded to every attached view. The queue's strategy decides which commands are
 * kept, and a view that attaches later receives the kept ones through each command's apply. All
 * eleven overrides follow the same order.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import java.util.Date

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Implements ExperimentDetails.View itself, so the presenter calls it exactly like a real view.
 */
class `ExperimentDetails$View$$State` :
    MvpViewState<ExperimentDetails.View>(), ExperimentDetails.View {

    override fun updateTitle(title: String, icon: ExperimentDetails.TitleIcon) {

        val command = UpdateTitleCommand(title, icon)

        // Runs before the no-view check, so the strategy sees the command even with nothing
        // attached. With AddToEndSingleStrategy, calling updateTitle("A") and then
        // updateTitle("B") while detached leaves only the "B" command to replay.
        viewCommands.beforeApply(command)

        // With no attached view the method stops here, so afterApply is skipped and only the
        // queued command remains.
        if (hasNotView()) return

        // Attached views get the direct call; apply on the command is used for replay.
        for (view in views) {

            view.updateTitle(title, icon)
        }

        // Gives the strategy its second hook after all attached views have handled the call.
        viewCommands.afterApply(command)
    }

    override fun updateStartButtonText(visible: Boolean, text: String, showTimeIcon: Boolean) {

        val command = UpdateStartButtonTextCommand(visible, text, showTimeIcon)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.updateStartButtonText(visible, text, showTimeIcon)
        }

        viewCommands.afterApply(command)
    }

    override fun showImage(imageUrl: String) {

        // Uses SkipStrategy: when called with no view attached, the URL is not kept, so a view
        // attaching afterwards never shows this image.
        val command = ShowImageCommand(imageUrl)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showImage(imageUrl)
        }

        viewCommands.afterApply(command)
    }

    override fun showVideos(data: VideoCollection.Data, autoPlayFirst: Boolean) {

        // Same skip behaviour as showImage; the video data and the autoPlayFirst flag are
        // delivered only to views attached right now.
        val command = ShowVideosCommand(data, autoPlayFirst)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showVideos(data, autoPlayFirst)
        }

        viewCommands.afterApply(command)
    }

    override fun showNoReminder() {

        // Tagged "reminder" like ShowActiveReminderCommand, so the strategy receives both reminder
        // states under one tag.
        val command = ShowNoReminderCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showNoReminder()
        }

        viewCommands.afterApply(command)
    }

    override fun showActiveReminder(time: Date) {

        val command = ShowActiveReminderCommand(time)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showActiveReminder(time)
        }

        viewCommands.afterApply(command)
    }

    override fun hideVrLessonLink() {

        // Tagged "vr", shared with ShowVrLessonLinkCommand.
        val command = HideVrLessonLinkCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.hideVrLessonLink()
        }

        viewCommands.afterApply(command)
    }

    override fun showVrLessonLink(experiment: Experiment, lesson: Experiment.VrLesson) {

        val command = ShowVrLessonLinkCommand(experiment, lesson)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showVrLessonLink(experiment, lesson)
        }

        viewCommands.afterApply(command)
    }

    override fun showPhoto(
        photo: AssistantPhoto,
        status: PhotoUpload.Status,
        stubUrl: String
    ) {

        // Tagged "photo", shared with the take-photo-button and hide-photo commands, so all three
        // photo states reach the strategy under one tag.
        val command = ShowPhotoCommand(photo, status, stubUrl)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showPhoto(photo, status, stubUrl)
        }

        viewCommands.afterApply(command)
    }

    override fun showTakePhotoButton(stubUrl: String) {

        val command = ShowTakePhotoButtonCommand(stubUrl)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.showTakePhotoButton(stubUrl)
        }

        viewCommands.afterApply(command)
    }

    override fun hidePhoto() {

        val command = HidePhotoCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {

            view.hidePhoto()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the tag: commands with their own slot use the method name,
     * grouped ones use the shared tag. The strategy class must match the annotation on the View
     * method.
     */
    inner class UpdateTitleCommand(val title: String, val icon: ExperimentDetails.TitleIcon) :
        ViewCommand<ExperimentDetails.View>(
            "updateTitle",
            AddToEndSingleStrategy::class.java
        ) {

        /**
         * Replays the stored arguments to a single view when it attaches.
         */
        override fun apply(view: ExperimentDetails.View) {

            view.updateTitle(title, icon)
        }
    }

    inner class UpdateStartButtonTextCommand(
        val visible: Boolean,
        val text: String,
        val showTimeIcon: Boolean
    ) : ViewCommand<ExperimentDetails.View>(
        "updateStartButtonText",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.updateStartButtonText(visible, text, showTimeIcon)
        }
    }

    /**
     * Built with SkipStrategy, so in practice it is forwarded only at the moment of the call.
     */
    inner class ShowImageCommand(val imageUrl: String) :
        ViewCommand<ExperimentDetails.View>(
            "showImage",
            SkipStrategy::class.java
        ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showImage(imageUrl)
        }
    }

    inner class ShowVideosCommand(
        val data: VideoCollection.Data,
        val autoPlayFirst: Boolean
    ) : ViewCommand<ExperimentDetails.View>(
        "showVideos",
        SkipStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showVideos(data, autoPlayFirst)
        }
    }

    /**
     * The "reminder" tag here has to equal the tag on the View annotation, or the strategy would
     * not group the two reminder commands.
     */
    inner class ShowNoReminderCommand : ViewCommand<ExperimentDetails.View>(
        "reminder",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showNoReminder()
        }
    }

    inner class ShowActiveReminderCommand(val time: Date) : ViewCommand<ExperimentDetails.View>(
        "reminder",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showActiveReminder(time)
        }
    }

    inner class HideVrLessonLinkCommand : ViewCommand<ExperimentDetails.View>(
        "vr",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.hideVrLessonLink()
        }
    }

    /**
     * Holds both the experiment and the lesson so a replayed link gets the same pair the presenter
     * sent.
     */
    inner class ShowVrLessonLinkCommand(val experiment: Experiment, val lesson: Experiment.VrLesson) : ViewCommand<ExperimentDetails.View>(
        "vr",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showVrLessonLink(experiment, lesson)
        }
    }

    inner class ShowPhotoCommand(
        val photo: AssistantPhoto,
        val status: PhotoUpload.Status,
        val stubUrl: String
    ) : ViewCommand<ExperimentDetails.View>(
        "photo",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showPhoto(photo, status, stubUrl)
        }
    }

    /**
     * Holds only the stub URL, because this state carries no photo or upload status.
     */
    inner class ShowTakePhotoButtonCommand(
        val stubUrl: String
    ) : ViewCommand<ExperimentDetails.View>(
        "photo",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.showTakePhotoButton(stubUrl)
        }
    }

    /**
     * Takes no arguments but still carries the "photo" tag, so the strategy receives it in the
     * same group as the other two photo commands.
     */
    inner class HidePhotoCommand : ViewCommand<ExperimentDetails.View>(
        "photo",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: ExperimentDetails.View) {

            view.hidePhoto()
        }
    }
}

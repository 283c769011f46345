/*
 * Implements TakePhotoStep.View by turning each call into a Moxy command, sending it to every
 * attached view and keeping it in a queue. Views that attach later get the queued state replayed.
 * Each method follows the same order: build the command, let beforeApply update the queue through
 * the command's strategy, return if no view is attached, call each view, then afterApply. Each
 * command class stores the call's arguments with a tag and strategy, and its apply repeats the
 * call on one view during replay.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

open class `TakePhotoStep$View$$State` :
        MvpViewState<TakePhotoStep.View>(), TakePhotoStep.View {
    override fun showPhotoPlaceholder(url: String) {
        val command = ShowPhotoPlaceholderCommand(url)
        // This runs before the no-view check, so the command is queued even while nothing is
        // attached, and a view that attaches later still receives it.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showPhotoPlaceholder(url)
        }
        // Reached only when at least one view exists, after every view has been called.
        viewCommands.afterApply(command)
    }

    /**
     * The "texts" tag works with AddToEndSingleTagStrategy, so this command replaces any queued
     * command with the same tag.
     */
    inner class ShowPhotoPlaceholderCommand internal constructor(
            val url: String) :
            ViewCommand<TakePhotoStep.View>(
                    "texts", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: TakePhotoStep.View) {
            view.showPhotoPlaceholder(url)
        }
    }

    override fun showPhoto(url: String, forceReload: Boolean) {
        val command = ShowPhotoCommand(url, forceReload)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showPhoto(url, forceReload)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Stores both arguments, so a replay repeats the latest call exactly, including its
     * forceReload flag.
     */
    inner class ShowPhotoCommand internal constructor(val url: String, val forceReload: Boolean) :
            ViewCommand<TakePhotoStep.View>(
                    "showPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakePhotoStep.View) {
            view.showPhoto(url, forceReload)
        }
    }

    override fun updateButton(button: TakePhotoStep.Button?) {
        val command = UpdateButtonCommand(button)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateButton(button)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The button is stored as given, null included, so a replay can also clear the button.
     */
    inner class UpdateButtonCommand internal constructor(
            val button: TakePhotoStep.Button?) :
            ViewCommand<TakePhotoStep.View>(
                    "updateButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakePhotoStep.View) {
            view.updateButton(button)
        }
    }

    override fun updateStatus(status: PhotoUpload.Status?, onDarkBackground: Boolean) {
        val command = UpdateStatusCommand(status, onDarkBackground)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateStatus(status, onDarkBackground)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Both values are kept together, so a replayed status always comes with the background flag it
     * was sent with.
     */
    inner class UpdateStatusCommand internal constructor(
            val status: PhotoUpload.Status?,
            val onDarkBackground: Boolean) :
            ViewCommand<TakePhotoStep.View>(
                    "updateStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakePhotoStep.View) {
            view.updateStatus(status, onDarkBackground)
        }
    }
}

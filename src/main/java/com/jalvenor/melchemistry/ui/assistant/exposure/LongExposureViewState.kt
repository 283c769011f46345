/*
 * Moxy view state for LongExposure.View. Each method wraps the call in a command and records it
 * through viewCommands.beforeApply by its strategy. It then forwards the call to every attached
 * view and finishes with afterApply. With no view attached it returns after recording, and the
 * strategy decides if the command is replayed later. Skip commands (finishWithResult, startRecord,
 * prepareRecord, savePhoto) are dropped. AddToEndSingle commands keep one copy each and are
 * reapplied when a view attaches.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import android.net.Uri

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `LongExposure$View$$State` : MvpViewState<LongExposure.View>(), LongExposure.View {

    override fun finishWithResult(imageUri: Uri?, isSavedToGallery: Boolean) {
        val command = FinishWithResultCommand(imageUri, isSavedToGallery)
        // Recording comes before the hasNotView check so replayable commands are queued even while
        // no view is attached.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.finishWithResult(imageUri, isSavedToGallery)
        }
        // Gives the strategy its chance to adjust the queue once the views have run the command.
        viewCommands.afterApply(command)
    }

    override fun startRecord() {
        val command = StartRecordCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.startRecord()
        }
        viewCommands.afterApply(command)
    }

    override fun prepareRecord() {
        val command = PrepareRecordCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.prepareRecord()
        }
        viewCommands.afterApply(command)
    }

    override fun savePhoto(imageUri: Uri, onPhotoSaved: (Boolean) -> Unit) {
        // The command holds onPhotoSaved, but under SkipStrategy nothing is kept, so with no view
        // the callback is never invoked from here.
        val command = SavePhotoCommand(imageUri, onPhotoSaved)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.savePhoto(imageUri, onPhotoSaved)
        }
        viewCommands.afterApply(command)
    }

    override fun finishRecord() {
        val command = FinishRecordCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.finishRecord()
        }
        viewCommands.afterApply(command)
    }

    override fun resetRecord() {
        val command = ResetRecordCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.resetRecord()
        }
        viewCommands.afterApply(command)
    }

    override fun changeCamera() {
        // Calling changeCamera twice with no view leaves one queued command, so a reattached view
        // switches only once.
        val command = ChangeCameraCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.changeCamera()
        }
        viewCommands.afterApply(command)
    }

    override fun showTakenPhoto(imageUri: Uri) {
        val command = ShowTakenPhotoCommand(imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showTakenPhoto(imageUri)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Commands capture the call's arguments so they can be reapplied; the string tags the method.
     */
    inner class FinishWithResultCommand(@JvmField val uri: Uri?, @JvmField val isSavedToGallery: Boolean)
        : ViewCommand<LongExposure.View>("finishWithResult", SkipStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.finishWithResult(uri, isSavedToGallery)
        }
    }

    inner class StartRecordCommand
        : ViewCommand<LongExposure.View>("startRecord", SkipStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.startRecord()
        }
    }

    inner class PrepareRecordCommand
        : ViewCommand<LongExposure.View>("prepareRecord", SkipStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.prepareRecord()
        }
    }

    inner class SavePhotoCommand(@JvmField val uri: Uri, @JvmField val onPhotoSaved: (Boolean) -> Unit)
        : ViewCommand<LongExposure.View>("savePhoto", SkipStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.savePhoto(uri, onPhotoSaved)
        }
    }

    /**
     * A newer finishRecord replaces the older one instead of queueing behind it.
     */
    inner class FinishRecordCommand
        : ViewCommand<LongExposure.View>("finishRecord", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.finishRecord()
        }
    }

    inner class ResetRecordCommand
        : ViewCommand<LongExposure.View>("resetRecord", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.resetRecord()
        }
    }

    inner class ChangeCameraCommand
        : ViewCommand<LongExposure.View>("changeCamera", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.changeCamera()
        }
    }

    /**
     * Only the most recent imageUri survives in the queue, so a reattached view shows the latest
     * photo.
     */
    inner class ShowTakenPhotoCommand(@JvmField val uri: Uri)
        : ViewCommand<LongExposure.View>("showTakenPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LongExposure.View) {
            view.showTakenPhoto(uri)
        }
    }
}

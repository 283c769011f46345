/*
 * Keeps the long-exposure screen's state machine and the Uri of the taken image, and turns button
 * taps into view calls. The center button moves Preview to Recording. The left button or
 * onRecordFinished moves Recording to Taken. Retry returns to Preview and drops the Uri. An image
 * exists only once onImageTaken delivers it.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import android.content.res.Resources
import android.net.Uri
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

/**
 * Preview, then a 12-second exposure, then the taken image, which can be retaken or saved. Closing
 * with an unsaved image asks first.
 */
@InjectViewState
class LongExposurePresenter(
    resources: Resources,
    analytics: AnalyticManager
) : LongExposure.Presenter(resources, analytics), LongExposure.RouterPresenter {

    private enum class State { Preview, Recording, Taken }

    private var state = State.Preview
    private var imageUri: Uri? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.resetRecord()
    }

    override fun onResume() {
    }

    override fun closeTapped() {
        // In the Taken state but with no Uri yet, the screen closes at once with a null result.
        if (state == State.Taken && imageUri != null) router.openSaveOnCloseDialog() else closeWithoutSave()
    }

    override fun leftButtonTapped() {
        if (state == State.Recording) {
            state = State.Taken
            view.finishRecord()
        } else {
            view.changeCamera()
        }
    }

    override fun centerButtonTapped() {
        when (state) {
            State.Preview -> {
                state = State.Recording
                view.prepareRecord()
                view.startRecord()
            }
            // Taps during recording are ignored; only the left button or onRecordFinished ends it.
            State.Recording -> Unit
            State.Taken -> saveAndClose()
        }
    }

    override fun retryTapped() {
        state = State.Preview
        imageUri = null
        view.resetRecord()
    }

    override fun onRecordFinished() {
        state = State.Taken
        view.finishRecord()
    }

    override fun onImageTaken(imageUri: Uri) {
        this.imageUri = imageUri
        view.showTakenPhoto(imageUri)
    }

    override fun saveAndClose() {
        // Before onImageTaken there is nothing to save, so the tap does nothing.
        val uri = imageUri ?: return
        // The screen closes only when the view reports the save worked; a failed save leaves it
        // open.
        view.savePhoto(uri) { saved: Boolean -> if (saved) view.finishWithResult(uri, true) }
    }

    override fun closeWithoutSave() {
        view.finishWithResult(imageUri, false)
    }
}

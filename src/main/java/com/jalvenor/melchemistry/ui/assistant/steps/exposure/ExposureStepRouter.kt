/*
 * Handles navigation for the exposure step. It opens a full-screen long exposure screen only once
 * camera permission is granted, shares images through the share manager, and turns that screen's
 * result into presenter calls. The code reader is paused before the screen starts and resumed when
 * its result comes back, so those two calls have to stay paired.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.jalvenor.melchemistry.ui.assistant.exposure.LongExposure
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.mel.MelCodeReaderController
import com.jalvenor.melchemistry.ui.share.ShareManager
import com.jalvenor.melchemistry.ui.share.Sharing

class ExposureStepRouter(
    fragment: BaseFragment,
    private val presenter: ExposureStep.RouterPresenter,
    private val cameraController: CameraController,
    private val sharing: ShareManager,
    private val codeReader: MelCodeReaderController
) : FragmentRouter(fragment), ExposureStep.Router {

    /**
     * Pausing the reader here pairs with the resume in onActivityResult, which runs for this
     * request code whatever the result code is.
     */
    private fun openLongExposureActivity() {
        codeReader.pause()
        val intent = LongExposure.newIntent(context)
        startActivityForResult(intent, REQUEST_LONG_EXPOSURE_ACTIVITY)
    }

    override fun openFullscreen() {
        cameraController.askPermissions(true) { granted ->
            if (granted) openLongExposureActivity()
        }
    }

    /**
     * The returned stream is subscribed with no handlers and registered through addDisposable, so
     * this router holds it.
     */
    override fun shareImage(uri: Uri) {
        addDisposable(
            sharing.share(
                fragment.requireActivity(),
                Sharing.Data.Url(uri.toString())
            ).subscribe()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LONG_EXPOSURE_ACTIVITY) {
            codeReader.resume()
            // The saved image and RESULT_OK are checked separately, so either presenter call, both
            // or neither can happen.
            val savedImage = data?.getParcelableExtra<Uri>("result_img")
            if (savedImage != null) {
                presenter.longExposureImageTaken(savedImage)
            }
            if (resultCode == Activity.RESULT_OK) {
                presenter.imageSavedToGallery()
            }
        }
    }

    companion object {
        private const val REQUEST_LONG_EXPOSURE_ACTIVITY = 1001
    }
}

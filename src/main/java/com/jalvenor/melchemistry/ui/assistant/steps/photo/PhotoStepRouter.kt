/*
 * Runs the photo step from the fragment side. takePhoto either opens the image picker at once or
 * first asks for storage and camera permissions, and the permission callback resumes that path.
 * The picker is launched with options built from Params and a target file in the app's files
 * directory. Its result becomes an AssistantPhoto or a cancellation for the presenter.
 * askCameraPermissionsTime is written by askPermissions and read by the permission callback.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.photo

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.PermissionChecker
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.camera.opensettings.OpenSettings
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import java.io.File

class PhotoStepRouter(
    fragment: BaseFragment,
    val presenter: PhotoStep.RouterPresenter,
    val params: PhotoStep.Params
) : FragmentRouter(fragment), PhotoStep.Router {

    companion object {
        /**
         * These request codes let the two callbacks pick out the answers that belong to this
         * router.
         */
        private const val REQUEST_PERMISSIONS = 4000
        private const val REQUEST_IMAGE_PICKER = 4001
    }

    /**
     * Milliseconds of the last permission request; it stays zero until askPermissions runs.
     */
    private var askCameraPermissionsTime = 0L

    /**
     * Only storage permission decides the branch. Camera permission is passed to the picker as a
     * flag, so a missing camera grant alone still opens the picker.
     */
    override fun takePhoto() {
        if (isStoragePermissionsGranted()) {
            showPicker()
        } else {
            askPermissions()
        }
    }

    private fun isCameraPermissionsGranted(): Boolean {
        return PermissionChecker.checkCallingOrSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun isStoragePermissionsGranted(): Boolean {
        return PermissionChecker.checkCallingOrSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun askPermissions() {
        // Stamped before the request so the callback can measure how quickly the answer came back.
        askCameraPermissionsTime = System.currentTimeMillis()

        // Storage is listed first, so grantResults[0] in the callback is the storage answer.
        requestPermissions(
            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA),
            REQUEST_PERMISSIONS
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSIONS -> {
                // Only the storage result is checked here; showPicker reads the camera grant again
                // itself.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPicker()
                } else if (System.currentTimeMillis() - askCameraPermissionsTime < 300) {
                    // A near-instant denial means no dialog was shown, so open the settings screen instead
                    startActivity(OpenSettings.newIntentForGallery(context))
                }
            }
        }
    }

    private fun showPicker() {
        val params = this.params
        // Both grants are read at launch time, so the picker sees any change made in the
        // permission dialog.
        val camPermission = isCameraPermissionsGranted()
        val storagePermission = isStoragePermissionsGranted()

        // With photoTypeName "before" and experimentId 12, a stepId of 3 gives
        // "assistant-before-12-3.jpg", and a null stepId gives "assistant-before-12.jpg".
        val filename = StringBuilder()
            .append("assistant-")
            .append(params.photoTypeName)
            .append("-")
            .append(params.experimentId).apply {
                if (params.stepId != null) append("-").append(params.stepId)
            }
            .append(".jpg")
            .toString()

        // The same step parameters always map to the same path in filesDir.
        val tempFile = File(context.filesDir, filename)

        val options = ImagePicker.Options(
            camPermission,
            storagePermission,
            params.useFrontCamera,
            tempFile,
            params.cropPhotoToSquare,
            params.copyCameraPhotoToGallery,
            params.allowedMedia,
        )

        val intent = ImagePicker.makeIntent(context, options)

        startActivityForResult(intent, REQUEST_IMAGE_PICKER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_IMAGE_PICKER -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null) {
                            // The picker's URI is stored in AssistantPhoto as a string.
                            val path = ImagePicker.getUri(data).toString()
                            val pickerMedia = ImagePicker.getMedia(data)
                            // Maps the picker's orientation one to one onto the model's enum.
                            val orientation = when (ImagePicker.getOrientation(data)) {
                                ImagePicker.Orientation.Horizontal -> AssistantPhoto.Orientation.Horizontal
                                ImagePicker.Orientation.Vertical -> AssistantPhoto.Orientation.Vertical
                                ImagePicker.Orientation.Unknown -> AssistantPhoto.Orientation.Unknown
                            }
                            val photo = AssistantPhoto(path, orientation, pickerMedia)
                            presenter.photoTaked(photo)
                        } else {
                            // A RESULT_OK without data is reported as a cancellation.
                            presenter.photoCanceled()
                        }
                    }

                    else -> {
                        // Any result code other than RESULT_OK reports a cancellation.
                        presenter.photoCanceled()
                    }
                }
            }
        }
    }

}

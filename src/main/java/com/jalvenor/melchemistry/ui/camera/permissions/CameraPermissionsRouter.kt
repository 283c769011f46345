/*
 * Asks for the camera permission through the fragment, passes the system's answer to the
 * presenter, and sends broadcasts through the host activity. askPermissions starts the request.
 * The answer arrives in onRequestPermissionsResult and is matched by request code 100.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class CameraPermissionsRouter(
    fragment: BaseFragment,
    val presenter: CameraPermissions.RouterPresenter
)
    : FragmentRouter(fragment), CameraPermissions.Router {

    override fun askPermissions() {
        // After an earlier refusal the system still shows the prompt, so the request is made
        // every time.
        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results for any other request code are ignored.
        when (requestCode) {
            REQUEST_CODE_CAMERA_PERMISSION -> {
                // Only the first entry is checked because only CAMERA is requested. An empty
                // result array, which the system returns when the request is interrupted, counts
                // as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.permissionsGranted()
                } else {
                    presenter.permissionsDenied()
                }
            }
        }
    }

    //================================================================
    // CameraPermissions.Router
    //================================================================

    override fun sendBroadcast(action: String) {
        // The intent has an action and no extras or target.
        activity.sendBroadcast(Intent(action))
    }

    companion object {
        private const val REQUEST_CODE_CAMERA_PERMISSION = 100
    }

}

/*
 * Handles the screen side of the camera permission exchange. Request broadcasts are received only
 * between onStart and onStop and acted on only while the activity is resumed. A normal request
 * shows a permissions popup, and a forced one asks the system directly. The system result is
 * broadcast back as granted or denied; a denial that arrives very soon after the request also
 * opens a screen offering the app settings.
 */
package com.jalvenor.melchemistry.ui.camera

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.camera.opensettings.OpenSettings
import com.jalvenor.melchemistry.ui.camera.permissions.CameraPermissions

class CameraRouter(activity: BaseActivity): ActivityRouter(activity) {

    companion object {
        private const val REQUEST_CODE_CAMERA_PERMISSION = 3000
    }

    /**
     * Time of the last direct request in milliseconds. It stays 0 until a request is made, so a
     * result with no request gives a huge elapsed time and never opens settings.
     */
    private var askCameraPermissionsTime = 0L

    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!activity.resumed) return // реагируем, только пока Activity в resumed
            when (intent?.action) {
                CameraController.ACTION_NEED_PERMISSION -> {
                    showCameraPermissionsPopup()
                }
                CameraController.ACTION_NEED_PERMISSION_FORCE -> {
                    askCameraPermissions()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        registerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver()
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(CameraController.ACTION_NEED_PERMISSION)
        filter.addAction(CameraController.ACTION_NEED_PERMISSION_FORCE)
        registerReceiver(receiver, filter)
    }

    private fun unregisterReceiver() {
        unregisterReceiver(receiver)
    }

    private fun showCameraPermissionsPopup() {
        startActivity(CameraPermissions.newIntent(activity))
    }

    private fun askCameraPermissions() {
        // Recorded before the request so the result handler can measure how quickly the answer
        // came.
        askCameraPermissionsTime = System.currentTimeMillis()
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CODE_CAMERA_PERMISSION
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // Only the first result is checked, since only the camera permission is requested; an
            // empty result counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendBroadcast(Intent(CameraController.ACTION_PERMISSION_GRANTED))
            } else {
                // если отказ пришёл быстрее, чем за 300 мс после запроса,
                // предлагаем пойти в настройки и разрешить там
                val elapsed = System.currentTimeMillis() - askCameraPermissionsTime
                // Denial is broadcast before settings open. A denial 120 ms after the request
                // gives elapsed 120 < 300 and shows the settings offer; one at 900 ms does not.
                sendBroadcast(Intent(CameraController.ACTION_PERMISSION_DENIED))
                if (elapsed < 300) {
                    startActivity(OpenSettings.newIntentForCamera(context))
                }
            }
        }
    }
}

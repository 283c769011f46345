/*
 * Tracks the camera permission and coordinates asking for it through broadcasts. askPermissions
 * either answers queued callbacks at once when the permission is already held, or broadcasts a
 * request for a screen to handle. The reply comes back as a granted or denied broadcast to the
 * inner receiver. The receiver marks the permission as asked, emits a change event and answers
 * every queued callback. start must be called before that reply can be received.
 */
package com.jalvenor.melchemistry.ui.camera

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.PermissionChecker
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.ReplayProcessor

class CameraController(context: Context,
                       private val preferences: PreferencesRepository)
{

    companion object {
        const val ACTION_PERMISSION_GRANTED = "com.jalvenor.melchemistry.ACTION_PERMISSION_GRANTED"
        const val ACTION_PERMISSION_DENIED = "com.jalvenor.melchemistry.ACTION_PERMISSION_DENIED"
        const val ACTION_NEED_PERMISSION = "com.jalvenor.melchemistry.ACTION_NEED_PERMISSION"
        const val ACTION_NEED_PERMISSION_FORCE = "com.jalvenor.melchemistry.ACTION_NEED_PERMISSION_FORCE"
    }

    private val appContext = context.applicationContext
    private val permissionsReceiver = PermissionsReceiver()

    /**
     * Replays every past event to each new subscriber, so a late subscriber still gets one Unit
     * per earlier change; delivery happens on the main thread.
     */
    private val permissionsChangedProcessor = ReplayProcessor.create<Unit>()
    val permissionsChanged: Flowable<Unit> = permissionsChangedProcessor.observeOn(AndroidSchedulers.mainThread())
    /**
     * Callbacks waiting for an answer; each one is invoked once with the grant state and then
     * dropped.
     */
    private val permissionContinuations = mutableListOf<(Boolean) -> Unit>()

    fun start() {
        val filter = IntentFilter()
        filter.addAction(ACTION_PERMISSION_GRANTED)
        filter.addAction(ACTION_PERMISSION_DENIED)
        appContext.registerReceiver(permissionsReceiver, filter)
    }

    fun isGranted(): Boolean {
        return PermissionChecker.checkCallingOrSelfPermission(appContext, Manifest.permission.CAMERA) ==
               PermissionChecker.PERMISSION_GRANTED
    }

    fun isPermissionsAsked(): Boolean {
        return preferences.isCameraPermissionsAsked()
    }

    /**
     * The continuation is queued first. If the permission is already held, it runs right away
     * along with any earlier waiting ones; otherwise it waits for the receiver. force picks which
     * request broadcast is sent, and a null continuation still triggers the request.
     */
    fun askPermissions(force: Boolean, continuation: ((Boolean) -> Unit)? = null) {
        if (continuation != null) {
            permissionContinuations.add(continuation)
        }
        val granted = isGranted()
        when {
            granted -> {
                permissionContinuations.forEach { it.invoke(granted) }
                permissionContinuations.clear()
            }
            force -> {
                appContext.sendBroadcast(Intent(ACTION_NEED_PERMISSION_FORCE))
            }
            else -> {
                appContext.sendBroadcast(Intent(ACTION_NEED_PERMISSION))
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////

    private inner class PermissionsReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            preferences.setCameraPermissionsAsked(true)
            permissionsChanged()

            // The grant state is read again rather than taken from the action, so granted and
            // denied broadcasts are handled the same way.
            val granted = isGranted()
            permissionContinuations.forEach { it.invoke(granted) }
            permissionContinuations.clear()
        }
    }

    private fun permissionsChanged() {
        permissionsChangedProcessor.onNext(Unit)
    }
}

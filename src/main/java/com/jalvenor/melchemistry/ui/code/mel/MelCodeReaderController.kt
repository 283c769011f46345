/*
 * Starts and stops a front-camera MelCodeReader based on app visibility, camera permission, the
 * stored enabled preference and a pause flag, and rebroadcasts each read code inside the app.
 * start() registers a visibility listener and a permission-change subscription once. Those
 * callbacks, resume() and startAndAskPermission() all go through startReaderIfCan, which checks
 * every condition before starting. A permission request is allowed at most once per controller
 * instance, and not at all if the camera reports it was already asked. The reader asks for
 * permission through its listener, and the force flag set by enable() is passed on to
 * camera.askPermissions.
 */
package com.jalvenor.melchemistry.ui.code.mel

import android.content.Context
import android.content.Intent

import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.ui.camera.CameraController

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class MelCodeReaderController(
    context: Context,
    private val lifecycle: LifecycleProvider,
    private val camera: CameraController,
    private val preferences: PreferencesRepository
) {
    var started: Boolean = false
        private set

    var isPaused: Boolean = false
        private set

    private val appContext = context.applicationContext

    val codeReader = MelCodeReader(appContext)
    private val codeReaderListener = CodeReaderListener()

    private val disposables = CompositeDisposable()

    private var permissionAskedOnCurrentSession = false
    private var useForcePermissionAsk = false

    init {
        codeReader.setListener(codeReaderListener)
    }

    fun start() {
        // The guard keeps the lifecycle listener and the permission subscription from being
        // registered twice.
        if (started) return
        started = true

        lifecycle.addListener(object : LifecycleProvider.Listener {
            override fun onApplicationVisibilityChanged(visible: Boolean) {
                if (visible) {
                    startReaderIfCan(false)
                } else {
                    stopReader()
                }
            }
        })

        camera.permissionsChanged.subscribe {
            // Only a grant restarts the reader; other permission changes leave it as it is.
            if (camera.isGranted()) {
                startReaderIfCan(false)
            }
        }.addTo(disposables)

        startReaderIfCan(false)
    }

    fun startAndAskPermission() {
        if (!started) {
            start()
        }
        // start() has already tried with false, so this second pass is the one that may permit a
        // permission request.
        startReaderIfCan(true)
    }

    fun isEnabled() =
        preferences.isCodeReaderEnabled

    fun isEnabledAndGranted() =
        isEnabled() && camera.isGranted()

    fun enable() {
        // Stays true until the next startReaderIfCan call clears it, so a permission request the
        // reader raises right after enabling is forced.
        useForcePermissionAsk = true
        preferences.isCodeReaderEnabled = true
        // Starts directly, without the visibility, permission and pause checks that
        // startReaderIfCan applies.
        startReader()
    }

    fun disable() {
        preferences.isCodeReaderEnabled = false
        stopReader()
    }

    fun pause() {
        if (isPaused) return
        isPaused = true

        stopReader()
    }

    fun resume() {
        if (!isPaused) return
        isPaused = false

        startReaderIfCan(false)
    }

    private fun startReaderIfCan(askPermissionIfNeed: Boolean) {
        // Every path through here clears the force flag set by enable(), even when the method
        // returns early.
        useForcePermissionAsk = false

        if (!lifecycle.isApplicationVisible) return

        var hasPermission = camera.isGranted()
        // Example: enabled, visible, not paused, no grant and never asked. The first call with
        // true sets the session flag and starts the reader; a later call finds the session flag
        // set and does not start.
        if (!hasPermission && askPermissionIfNeed) {
            val permissionsAsked = camera.isPermissionsAsked()
                    || permissionAskedOnCurrentSession

            if (!permissionsAsked) {
                permissionAskedOnCurrentSession = true
                // Treated as granted so the reader starts and can raise onNeedPermissions, the
                // only place here that calls camera.askPermissions.
                hasPermission = true
            }
        }

        if (isEnabled() && hasPermission && !isPaused) {
            startReader()
        }
    }

    private fun startReader() {
        val options = MelCodeReader.Options(
            MelCodeReader.CameraFace.Front
        )
        codeReader.start(options)
    }

    private fun stopReader() {
        codeReader.stop()
    }

    private inner class CodeReaderListener : MelCodeReader.Listener {
        override fun onRead(reader: MelCodeReader, code: Int) {
            // The code goes out in a broadcast limited to this app's package, so only receivers
            // in this app registered for ACTION_NEW_CODE get it.
            val intent = Intent(ACTION_NEW_CODE)
            intent.setPackage(appContext.packageName)
            intent.putExtra(EXTRA_CODE, code)
            appContext.sendBroadcast(intent)
        }

        override fun onNeedPermissions(reader: MelCodeReader) {
            camera.askPermissions(useForcePermissionAsk)
        }
    }

    companion object {
        const val ACTION_NEW_CODE = "com.jalvenor.melchemistry.ACTION_NEW_CODE"
        const val EXTRA_CODE = "com.jalvenor.melchemistry.EXTRA_CODE"
    }
}

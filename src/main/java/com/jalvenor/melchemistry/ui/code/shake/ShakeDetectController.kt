/*
 * Turns device shakes into an app-wide broadcast and listens to the sensor only while the
 * application is visible. start registers a visibility listener with the Lifecycler. Each
 * visibility change then starts or stops the single ShakeDetector, whose callback sends an intent
 * with ACTIONS_SHAKE_DETECTED. Nothing is detected until start is called, and every call to start
 * adds another listener.
 */
package com.jalvenor.melchemistry.ui.code.shake

import android.content.Context
import android.content.Intent
import android.hardware.SensorManager

import com.jalvenor.melchemistry.Lifecycler
import com.jalvenor.melchemistry.data.LifecycleProvider
import com.squareup.seismic.ShakeDetector

class ShakeDetectController(
    private val appContext: Context,
    private val lifecycle: Lifecycler
) {

    companion object {

        const val ACTIONS_SHAKE_DETECTED = "com.jalvenor.melchemistry.ui.code.shake.ShakeDetectController.ACTIONS_SHAKE_DETECTED"
    }

    /**
     * Built once and reused, so every start and stop acts on this same detector instance.
     */
    private val shakeDetector = ShakeDetector { shakeDetected() }

    fun start() {
        lifecycle.addListener(object : LifecycleProvider.Listener {

            override fun onApplicationVisibilityChanged(visible: Boolean) {
                if (visible) {
                    startShakeDetectorIfCan()
                } else {
                    stopShakeDetector()
                }
            }
        })
    }

    private fun startShakeDetectorIfCan() {
        // Checks the lifecycle's current visibility again instead of relying only on the callback
        // argument.
        if (lifecycle.isApplicationVisible) {
            startShakeDetector()
        }
    }

    private fun startShakeDetector() {
        val manager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector.start(manager)
    }

    private fun stopShakeDetector() {
        shakeDetector.stop()
    }

    private fun shakeDetected() {
        val intent = Intent(ACTIONS_SHAKE_DETECTED)
        appContext.sendBroadcast(intent)
    }
}

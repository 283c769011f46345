/*
 * Routes the code screen to the screens that follow it: a shake, a scanner result or an incoming
 * code broadcast ends in loading that code's data and opening the info screen. Two broadcast
 * receivers are registered only between onStart and onStop, and both ignore broadcasts unless the
 * activity is resumed. Every load goes through loadAndShowMelCode. It allows one request at a time
 * and wraps the request in start-waiting and stop-waiting broadcasts. The stop broadcast is
 * scheduled on waitingHandler, and each new start cancels any stop that is still pending.
 */
package com.jalvenor.melchemistry.ui.code

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.melcode.MelCodeManager
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.enter.EnterCode
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner
import com.jalvenor.melchemistry.util.Haptics

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.atomic.AtomicLong

class CodeRouter(
    activity: BaseActivity,
    val analytics: AnalyticManager,
    val melCodes: MelCodeManager,
    val clock: ClockManager,
    val camera: CameraController
) : ActivityRouter(activity) {

    companion object {
        /**
         * Request code that onActivityResult matches to pick out the scanner's result.
         */
        const val REQUEST_CODE_SCANNER = 5000
    }

    /**
     * Set when the load is subscribed and cleared when it terminates. While it is set, new load
     * requests are dropped, not queued.
     */
    private var isCodeLoading = false

    private val shakeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!activity.resumed) return
            when (intent.action) {
                "com.jalvenor.melchemistry.ui.code.shake.ShakeDetectController.ACTIONS_SHAKE_DETECTED" -> {
                    vibrate()
                    shakeDetected()
                }
            }
        }
    }

    private val backCameraReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!activity.resumed) return
            when (intent.action) {
                "com.jalvenor.melchemistry.ACTION_NEW_CODE" -> {
                    // A missing extra reads as 0 and is passed on unchanged, whereas the scanner
                    // path filters out its -1 default.
                    val melCode = intent.getIntExtra("com.jalvenor.melchemistry.EXTRA_CODE", 0)
                    loadAndShowMelCode(melCode)
                }
            }
        }
    }

    /**
     * Shared by sendStartWaiting and sendStopWaiting, so cancelAll on either side removes a stop
     * broadcast that has not fired yet.
     */
    private val waitingHandler = clock.newHandler()

    override fun onStart() {
        super.onStart()
        registerShakeReceiver()
        registerBackCameraReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterShakeReceiver()
        unregisterBackCameraReceiver()
    }

    private fun registerShakeReceiver() {
        val actions = IntentFilter()
        actions.addAction("com.jalvenor.melchemistry.ui.code.shake.ShakeDetectController.ACTIONS_SHAKE_DETECTED")
        registerReceiver(shakeReceiver, actions)
    }

    private fun unregisterShakeReceiver() {
        unregisterReceiver(shakeReceiver)
    }

    private fun registerBackCameraReceiver() {
        val actions = IntentFilter()
        actions.addAction("com.jalvenor.melchemistry.ACTION_NEW_CODE")
        registerReceiver(backCameraReceiver, actions)
    }

    private fun unregisterBackCameraReceiver() {
        unregisterReceiver(backCameraReceiver)
    }

    private fun shakeDetected() {
        analytics.event("retailDeviceShaken").send()

        // Passing false means a shake never asks for camera permission. Without access, it opens
        // manual entry directly.
        showCodeScanner(false)
    }

    fun showCodeScanner(askPermissionIfNeed: Boolean) {
        if (camera.isGranted()) {
            showCodeScanner()
        } else {
            if (askPermissionIfNeed) {
                // The callback opens the scanner if access is granted and falls back to manual
                // entry if it is refused.
                camera.askPermissions(true) { granted ->
                    if (granted) showCodeScanner()
                    else showEnterCode()
                }
            } else {
                showEnterCode()
            }
        }
    }

    private fun showCodeScanner() {
        val options = CodeScanner.Options(
            false,
            CodeScanner.Continuation.Unlock,
            CodeScanner.Continuation.Finish
        )
        val intent = CodeScanner.newIntent(context, options)
        // Started for a result so that onActivityResult can load the scanned code. Manual entry,
        // by contrast, is started without a result.
        startActivityForResult(intent, REQUEST_CODE_SCANNER)
    }

    private fun showEnterCode() {
        val options = EnterCode.Options(
            vibrateOnAppear = false
        )
        val intent = EnterCode.newIntent(context, options)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SCANNER -> {
                if (resultCode == Activity.RESULT_OK) {
                    val melCode = data?.getIntExtra("melCode", -1)
                    // Null covers a missing data intent and -1 covers a missing extra. In both
                    // cases nothing is loaded.
                    if (melCode != null && melCode != -1) {
                        loadAndShowMelCode(melCode)
                    }
                }
            }
        }
    }

    private fun loadAndShowMelCode(melCode: Int) {
        if (isCodeLoading) return

        // Mutable holder captured by both lambdas: it is written at subscription and read when the
        // data arrives.
        val waitingTime = AtomicLong()

        addDisposable(
            melCodes.requestData(melCode)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    isCodeLoading = true
                    sendStartWaiting()
                    vibrate()

                    waitingTime.set(clock.currentTimeMillis())
                }
                .doAfterTerminate {
                    // This runs after the success or error handler, so the info screen has already
                    // been started by the time the flag clears and the stop broadcast is
                    // scheduled.
                    isCodeLoading = false
                    sendStopWaiting()
                }
                .subscribe({ melCodeData ->
                    val waitingDuration = clock.currentTimeMillis() - waitingTime.get()
                    // A long wait adds a haptic when the screen is shown. Subscribed at 10,000 ms
                    // and answered at 11,200 ms gives 1,200, which is over 1,000, so true.
                    // Answered at 10,800 ms gives 800, so false. Exactly 1,000 also gives false.
                    val vibrateOnShow = waitingDuration > 1000
                    showMelCode(melCode, melCodeData, vibrateOnShow)
                }, {
                    // On failure nothing is shown; doAfterTerminate ends the wait.
                })
        )
    }

    private fun vibrate() {
        Haptics.performOk(context)
    }

    private fun sendStartWaiting() {
        // Cancels a stop left pending by an earlier load, so it cannot arrive after this start.
        waitingHandler.cancelAll()
        val intent = Intent("com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StartWaiting")
        sendBroadcast(intent)
    }

    private fun sendStopWaiting() {
        waitingHandler.cancelAll()

        // Only the latest stop stays scheduled. It fires 500 ms after the load ends unless a new
        // load starts first.
        waitingHandler.runDelayed({
            val intent = Intent("com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StopWaiting")
            sendBroadcast(intent)
        }, 500L)
    }

    private fun showMelCode(code: Int, data: MelCodeData, vibrateOnShow: Boolean) {
        val intent = MelCodeInfo.newIntent(activity, code, data, vibrateOnShow)
        startActivity(intent)
    }
}

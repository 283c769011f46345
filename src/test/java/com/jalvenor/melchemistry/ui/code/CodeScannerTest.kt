/*
 * Robolectric tests of the ways a code reaches the app: a QR frame fed to the scanner widget, a
 * typed code, the MEL code reader watching camera frames, a shake of the device, and a denied
 * camera permission. Two cameras are registered before each test. launch builds the activity named
 * in an intent, and next waits for and pops the next intent the screen started. Camera frames are
 * built or queued by the test itself and handed to the widget or to the reader's camera callback,
 * so no real preview runs. Each test then asserts which screen was started next.
 */
package com.jalvenor.melchemistry.ui.code

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jalvenor.codereader.ImageProcessorFactory
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.camera.opensettings.OpenSettingsActivity
import com.jalvenor.melchemistry.ui.code.enter.EnterCode
import com.jalvenor.melchemistry.ui.code.enter.EnterCodeActivity
import com.jalvenor.melchemistry.ui.code.mel.MelCodeReader
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfoActivity
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfoNotFoundFragment
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner
import com.jalvenor.melchemistry.ui.code.scanner.CodeScannerActivity
import com.jalvenor.melchemistry.ui.code.scanner.notrecognized.QrNotRecognizedActivity
import com.jalvenor.melchemistry.ui.code.scanner.widget.CodeScannerWidget
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** Code scanner, typed codes, the MEL code reader, shake to scan and camera permissions. */
@RunWith(RobolectricTestRunner::class)
class CodeScannerTest {

    @get:Rule
    val appRule = AppRule()

    @Before
    fun cameras() {
        // Camera id 0 faces back and id 1 faces front; scanQr opens id 0.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    private fun grantCamera() = shadowOf(appRule.app).grantPermissions(Manifest.permission.CAMERA)

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        settleUntil { true }
        return activity
    }

    private fun Activity.next(): Intent {
        var next: Intent? = null
        // Pops the intent from the shadow's queue, so two calls in a row wait for two different
        // starts.
        settleUntil { shadowOf(this).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** A square NV21 preview frame with [text] as a QR code in its middle, as the camera would deliver it. */
    private fun scanQr(scanner: Activity, text: String) {
        val side = 240
        // The writer is asked for a 90 by 90 matrix, much smaller than the 240-pixel frame.
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 90, 90)
        // NV21 holds a full luma plane plus a chroma plane half its size: 240 × 240 × 3 / 2 =
        // 86,400 bytes, all set to 255, so the picture starts white.
        val frame = ByteArray(side * side * 3 / 2) { 255.toByte() }
        // Centres the code: with a 90-wide matrix, (240 − 90) / 2 = 75 pixels in from each edge.
        val offset = (side - qr.width) / 2
        for (y in 0 until qr.height) for (x in 0 until qr.width) {
            // Only the luma plane, the first side × side bytes, is written: dark modules become 0.
            if (qr[x, y]) frame[(y + offset) * side + x + offset] = 0
        }
        val camera = Camera.open(0)
        // The frame is passed along with this camera, so the camera's preview size is set to the
        // frame's size first.
        camera.parameters = camera.parameters.apply { setPreviewSize(side, side) }
        // Waits until the widget can place its framing rectangle inside a 240 by 240 preview, then
        // feeds it the one frame.
        settleUntil { scanner.findViewById<CodeScannerWidget>(R.id.vScanner).getFramingRectInPreview(side, side) != null }
        scanner.findViewById<CodeScannerWidget>(R.id.vScanner).onPreviewFrame(frame, camera)
    }

    private fun scannerFor(continuation: CodeScanner.Continuation) =
        launch(CodeScanner.newIntent(appRule.app, CodeScanner.Options(false, continuation, continuation)))

    @Test
    fun qrCodeOfAnAppLinkGoesThroughCodeManager() {
        val scanner = scannerFor(CodeScanner.Continuation.Unlock)
        scanQr(scanner, "https://chemistry.example/r/AB123456")
        // not among the retail codes: CodeManager answers "bad code", and the code goes to manual entry
        val next = scanner.next()
        assertEquals(EnterCodeActivity::class.java.name, next.component!!.className)
        // The AB123456 at the end of the link arrives in manual entry lower-cased.
        assertEquals("ab123456", next.getParcelableExtra<EnterCode.Options>(EnterCode.KEY_OPTIONS)!!.code)
    }

    @Test
    fun foreignQrCodeIsNotRecognised() {
        val scanner = scannerFor(CodeScanner.Continuation.Unlock)
        scanQr(scanner, "https://elsewhere.example/hello")
        assertEquals(QrNotRecognizedActivity::class.java.name, scanner.next().component!!.className)
    }

    @Test
    fun typedCodeGoesTheWayCodeManagerSays() {
        // Starts with an empty code, not a prefilled one.
        val enter = launch(EnterCode.newIntent(appRule.app, EnterCode.Options(false, "")))
        val edit = enter.findViewById<EditTextWidget>(R.id.vCodeEdit)
        // the second is the placeholder that features.json once held as its debug code
        for (typed in listOf("xy12", "debug unlock code placeholder")) {
            edit.text = typed
            enter.findViewById<View>(R.id.vUnlockButton).performClick()
            // Both inputs are rejected at once, without settling, with the retail invalid-code
            // error.
            assertEquals(appRule.app.getString(R.string.retail_error_invalid_code), edit.error)
        }

        edit.text = "ab-123-456"
        enter.findViewById<View>(R.id.vUnlockButton).performClick()
        // Unlike the two inputs above, this one needs settling before its error appears.
        settleUntil { edit.error != null }
        assertEquals(appRule.app.getString(R.string.retail_error_invalid_code), edit.error)
        // The rejected code leaves the retail unlock off.
        assertTrue(!appRule.app.core.preferences.isRetailUnlocked)
    }

    @Test
    fun melCodeSeenByTheReaderOpensItsExperimentOrNotFound() {
        grantCamera()
        // Turned on before the signed-in screen opens; the test then waits for the reader to
        // start.
        appRule.app.core.preferences.isCodeReaderEnabled = true
        val screen = launch(AuthSignedIn.newIntent(appRule.app))
        val reader = appRule.app.codeReader.codeReader
        settleUntil { reader.isStarted }
        // The reader's camera is private, so reflection reads its mCamera field in order to drive
        // the preview callback.
        val camera = MelCodeReader::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(reader) as Camera

        // Queues 1101 as the next detected code; the four 16-byte frames that follow only drive
        // the reader's callback.
        ImageProcessorFactory.enqueueDetectedCode(1101)
        repeat(4) { shadowOf(camera).invokePreviewCallback(ByteArray(16)) }
        val info = screen.next()
        assertEquals(MelCodeInfoActivity::class.java.name, info.component!!.className)
        // the sheet gets the experiment loaded from the server (MEL code 1101 stands for experiment 601 = id 101)
        assertEquals(101L, (info.getParcelableExtra<MelCodeData>(MelCodeInfo.KEY_DATA) as MelCodeData.Experiment).experiment.id)

        val reagent = launch(MelCodeInfo.newIntent(screen, 5011)) as MelCodeInfoActivity
        // Code 5011 ends in the reagent fragment, while 9999 ends in the not-found fragment.
        settleUntil { reagent.supportFragmentManager.fragments.any { it is MelCodeInfoActivity.ReagentFragment } }
        val unknown = launch(MelCodeInfo.newIntent(screen, 9999)) as MelCodeInfoActivity
        settleUntil { unknown.supportFragmentManager.fragments.any { it is MelCodeInfoNotFoundFragment } }

        // the profile's MEL camera switch
        appRule.app.codeReader.disable()
        // disable both stops the reader and clears the preference; enable starts the reader again.
        assertTrue(!reader.isStarted && !appRule.app.core.preferences.isCodeReaderEnabled)
        appRule.app.codeReader.enable()
        assertTrue(reader.isStarted)
    }

    @Test
    fun shakeOpensTheScannerOrManualEntryWithoutCamera() {
        val sensors = appRule.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val screen = launch(AuthSignedIn.newIntent(appRule.app))
        // Twelve readings alternate +25 and −25 on the x axis, 50 ms apart in nanosecond
        // timestamps, spanning 550 ms.
        fun shake() = repeat(12) { i ->
            val event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(if (i % 2 == 0) 25f else -25f, 0f, 0f)).setTimestamp(i * 50_000_000L).build()
            shadowOf(sensors).sendSensorEventToListeners(event)
        }
        shake()
        // Without the camera permission, the shake leads to typed entry.
        assertEquals(EnterCodeActivity::class.java.name, screen.next().component!!.className)

        grantCamera()
        shake()
        // After the grant, the same shake opens the scanner.
        assertEquals(CodeScannerActivity::class.java.name, screen.next().component!!.className)
    }

    @Test
    fun quickDenialOfCameraLeadsToOpenSettings() {
        val screen = launch(AuthSignedIn.newIntent(appRule.app))
        // Passes true to askPermissions; the test then waits until the screen has actually
        // requested a permission.
        appRule.app.camera.askPermissions(true)
        settleUntil { shadowOf(screen).lastRequestedPermission != null }
        val request = shadowOf(screen).lastRequestedPermission
        // Answers at once with a denial, under the same request code and permission list; this
        // immediate denial leads to the open-settings screen.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(OpenSettingsActivity::class.java.name, screen.next().component!!.className)
    }
}

/*
 * Runs experiment 102's long-exposure step end to end: the step starts LongExposureActivity for a
 * result, and the test drives that activity's renderer by hand to take a 12 s exposure before it
 * either saves or retakes. Results are also passed back by hand, from LongExposureSaveActivity to
 * the camera and from the camera to the assistant, through receiveResult with the intents that
 * follow returned. device() pauses the Choreographer and grants the camera and storage permissions
 * before any screen opens.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.follow
import com.jalvenor.melchemistry.ui.assistant.openAssistant
import com.jalvenor.melchemistry.ui.assistant.pageTo
import com.jalvenor.melchemistry.ui.assistant.exposure.gl.LongExposureRenderer
import com.jalvenor.melchemistry.ui.assistant.exposure.save.LongExposureSaveActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The long-exposure step of experiment 102 on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LongExposureTest {

    @get:Rule
    val appRule = AppRule()

    @Before
    fun device() {
        ShadowChoreographer.setPaused(true)
        shadowOf(appRule.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** The assistant on experiment 102, paged to its long-exposure step. */
    private fun step(): Pair<AssistantActivity, Fragment> {
        val assistant = appRule.openAssistant(appRule.experiment(102)).get()
        assistant.pageTo(AssistantStep.Type.LongExposure)
        // pageTo only sets the pager; frames run until the step fragment has a view, so v() can
        // find its buttons.
        settleFrames { assistant.currentStepFragment.view != null }
        return assistant to assistant.currentStepFragment
    }

    private fun Fragment.v(id: Int): View = requireView().findViewById(id)
    private fun Activity.v(id: Int): View = findViewById(id)

    /** Opens the camera from the step, takes a 12 s exposure. The test is the GL thread (surface, frames). */
    private fun expose(assistant: AssistantActivity, step: Fragment): Pair<Intent, LongExposureActivity> {
        step.v(R.id.vExposureOpenButton).performClick()
        val (intent, camera) = follow(assistant, LongExposureActivity::class.java)
        // The field is private, so reflection reads it in order to make the surface callbacks that
        // no GL thread makes here.
        val renderer = LongExposureActivity::class.java.getDeclaredField("renderer")
            .apply { isAccessible = true }.get(camera) as LongExposureRenderer
        // Callbacks go in the order a GL thread makes them: created, then sized 40×30, then a
        // first frame, all before the capture button is tapped.
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 40, 30)
        renderer.onDrawFrame(null)
        camera.v(R.id.vCenterButton).performClick()
        // Right after the tap, the countdown shows the full 12 s.
        assertEquals("12 s", (camera.v(R.id.vProgressTimeTextView) as TextView).text.toString())
        // Advances the main looper's clock by the whole exposure, so the capture's delayed work
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        settleFrames { camera.v(R.id.vRetakeButtonLayout).visibility == View.VISIBLE }
        // Once Retake shows, one more frame is drawn by hand, after which the preview surface is
        // expected to go INVISIBLE.
        renderer.onDrawFrame(null)
        settleFrames { camera.v(R.id.vLongExposureSurfaceView).visibility == View.INVISIBLE }
        // The request intent is returned so each test can deliver the camera's result to the
        // assistant.
        return intent to camera
    }

    @Test
    fun exposureIsTakenSavedToTheGalleryAndShownOnTheStep() {
        val (assistant, step) = step()
        val (intent, camera) = expose(assistant, step)

        // Closing with a taken image asks "save to gallery?"; the user saves.
        camera.v(R.id.vCloseButtonLayout).performClick()
        val (ask, sheet) = follow(camera, LongExposureSaveActivity::class.java)
        sheet.v(R.id.vSaveButton).performClick()
        settleFrames { sheet.isFinishing }
        // Only the sheet's result code is delivered, and its data is passed as null.
        shadowOf(camera).receiveResult(ask, shadowOf(sheet).resultCode, null)
        settleFrames { camera.isFinishing }

        // Completes the step's request with the camera's own result code and data.
        shadowOf(assistant).receiveResult(intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // A successful result replaces the open button with the ready photo and leaves the saved
        // toast as the latest toast.
        settleFrames { step.v(R.id.vReadyPhotoLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, step.v(R.id.vExposureOpenButton).visibility)
        assertEquals(appRule.app.getString(R.string.long_exposure_image_saved_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retakeGoesBackToThePreviewAndClosingUnsavedReturnsNothing() {
        val (assistant, step) = step()
        val (intent, camera) = expose(assistant, step)

        camera.v(R.id.vRetakeButtonLayout).performClick()
        // Retake brings back the live preview, so the surface becomes visible again.
        settleFrames { camera.v(R.id.vLongExposureSurfaceView).visibility == View.VISIBLE }

        // No image now: close asks nothing, the step keeps its open button.
        camera.v(R.id.vCloseButtonLayout).performClick()
        settleFrames { camera.isFinishing }
        // With no image, close must not open the save sheet: nothing was started for a result.
        assertEquals(null, shadowOf(camera).nextStartedActivityForResult)
        shadowOf(assistant).receiveResult(intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The camera's result leaves the step as it was, with its open button still visible.
        assertEquals(View.VISIBLE, step.v(R.id.vExposureOpenButton).visibility)
    }
}

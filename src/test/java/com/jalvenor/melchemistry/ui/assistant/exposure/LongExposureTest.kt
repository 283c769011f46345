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
import androidx.viewpager.widget.ViewPager
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.assistant.exposure.gl.LongExposureRenderer
import com.jalvenor.melchemistry.ui.assistant.exposure.save.LongExposureSaveActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    private fun settle(condition: () -> Boolean) = settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    /** The assistant on experiment 102, paged to its long-exposure step. */
    private fun step(): Pair<AssistantActivity, Fragment> {
        val lists = appRule.app.core.repositories.experiments.getExperiments(Repository.CacheLevel.ForceServer).test()
        settle { lists.isTerminated }
        val experiment = lists.values().last().first { it.id == 102L }
        val assistant = Robolectric.buildActivity(AssistantActivity::class.java, AssistantModule.newIntent(appRule.app, experiment)).setup().get()
        assistant.findViewById<ViewPager>(R.id.vStepsPager).currentItem =
            assistant.injectedPresenter.steps.indexOfFirst { it.type == AssistantStep.Type.LongExposure }
        settle { assistant.currentStepFragment.view != null }
        return assistant to assistant.currentStepFragment
    }

    private fun Fragment.v(id: Int): View = requireView().findViewById(id)
    private fun Activity.v(id: Int): View = findViewById(id)

    private fun <A : Activity> follow(from: Activity, type: Class<A>): Pair<Intent, A> {
        val started = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, started.component?.className)
        return started to Robolectric.buildActivity(type, started).setup().get()
    }

    /** Opens the camera from the step, takes a 12 s exposure. The test is the GL thread (surface, frames). */
    private fun expose(assistant: AssistantActivity, step: Fragment): Pair<Intent, LongExposureActivity> {
        step.v(R.id.vExposureOpenButton).performClick()
        val (intent, camera) = follow(assistant, LongExposureActivity::class.java)
        val renderer = LongExposureActivity::class.java.getDeclaredField("renderer")
            .apply { isAccessible = true }.get(camera) as LongExposureRenderer
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 40, 30)
        renderer.onDrawFrame(null)
        camera.v(R.id.vCenterButton).performClick()
        assertEquals("12 s", (camera.v(R.id.vProgressTimeTextView) as TextView).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        settle { camera.v(R.id.vRetakeButtonLayout).visibility == View.VISIBLE }
        renderer.onDrawFrame(null)
        settle { camera.v(R.id.vLongExposureSurfaceView).visibility == View.INVISIBLE }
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
        settle { sheet.isFinishing }
        shadowOf(camera).receiveResult(ask, shadowOf(sheet).resultCode, null)
        settle { camera.isFinishing }

        shadowOf(assistant).receiveResult(intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        settle { step.v(R.id.vReadyPhotoLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, step.v(R.id.vExposureOpenButton).visibility)
        assertEquals(appRule.app.getString(R.string.long_exposure_image_saved_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retakeGoesBackToThePreviewAndClosingUnsavedReturnsNothing() {
        val (assistant, step) = step()
        val (intent, camera) = expose(assistant, step)

        camera.v(R.id.vRetakeButtonLayout).performClick()
        settle { camera.v(R.id.vLongExposureSurfaceView).visibility == View.VISIBLE }

        // No image now: close asks nothing, the step keeps its open button.
        camera.v(R.id.vCloseButtonLayout).performClick()
        settle { camera.isFinishing }
        assertEquals(null, shadowOf(camera).nextStartedActivityForResult)
        shadowOf(assistant).receiveResult(intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertEquals(View.VISIBLE, step.v(R.id.vExposureOpenButton).visibility)
    }
}

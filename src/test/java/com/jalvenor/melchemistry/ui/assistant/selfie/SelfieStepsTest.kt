/*
 * Robolectric tests that walk experiment 102's selfie steps in the assistant: picking a selfie
 * from the gallery on the take step, the prepare animation on the process step, the full-size view
 * with its timer and vibration, and a retake. Each test first calls open, which pauses the
 * Choreographer and starts the assistant. It then calls goTo to page to a step and wait for that
 * step's fragment view, and only then stepView, which searches that fragment alone. Frames advance
 * only inside settleFrames, so every visual state is awaited rather than asserted at once.
 */
package com.jalvenor.melchemistry.ui.assistant.selfie

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.*
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep.Type
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.openAssistant
import com.jalvenor.melchemistry.ui.assistant.pageTo
import com.jalvenor.melchemistry.ui.assistant.pickFromGallery
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.show.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelfieStepsTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * A getter, so each use wraps the main looper in its shadow again; the tests use it to move
     * the clock by fixed durations.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Experiment 102 in the assistant; [time], if given, replaces its show step's timer. */
    private fun open(time: String? = null): AssistantActivity {
        ShadowChoreographer.setPaused(true)
        val experiment = appRule.experiment(102)
        // Changes the duration of the first step typed "selfie3" before the assistant opens, so
        // the activity starts with the new timer; first throws if the experiment has no such step.
        time?.let { experiment.steps.first { it.type == "selfie3" }.duration = it }
        return appRule.openAssistant(experiment).get()
    }

    private fun AssistantActivity.goTo(type: Type) {
        pageTo(type)
        // requireView in stepView throws until the new page's fragment has a view, so paging alone
        // is not enough.
        settleFrames { currentStepFragment.view != null }
    }

    private fun AssistantActivity.stepView(id: Int): View = currentStepFragment.requireView().findViewById(id)

    /** Whether the step shows a picture (not its placeholder) whose centre is [color], give or take the JPEG's noise. */
    private fun AssistantActivity.showsPicture(color: Int) = ((stepView(R.id.vActionImage) as ImageView).drawable as? BitmapDrawable)
        ?.bitmap?.run { getPixel(width / 2, height / 2) }?.let { Color.red(it) / 128 == Color.red(color) / 128 && Color.blue(it) / 128 == Color.blue(color) / 128 } == true

    private fun AssistantActivity.openFullSize(): ShowSelfieImageWidget {
        goTo(Type.SelfieShow)
        stepView(R.id.vOpenButton).performClick()
        // Looked up in the whole activity, not the step, and cast from the close button's
        // grandparent; the cast fails if the widget nests the button differently.
        return findViewById<View>(R.id.vCloseButton).parent.parent as ShowSelfieImageWidget
    }

    @Test
    fun pickedSelfieIsFilteredAndShownFullSizeWithItsTimer() = with(open()) {
        shadowOf(appRule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        goTo(Type.SelfieTake)
        stepView(R.id.vTakeButton).performClick()
        pickFromGallery(this, appRule.picture())
        // Kept in the assistant state.
        settleFrames { injectedPresenter.selfie?.url?.contains("/assistant-selfie-102-") == true }
        assertTrue(stepView(R.id.vRetakeButton).isShown)

        // "Prepare" animates the filter in.
        goTo(Type.SelfieProcess)
        stepView(R.id.vPrepareButton).performClick()
        val image = stepView(R.id.vActionImage) as ImageView
        // A scaleX of -1 means the picture is mirrored; both the mirroring and the colour filter
        // arrive through frames, hence the wait.
        settleFrames { image.scaleX == -1f && image.colorFilter != null }
        assertTrue(injectedPresenter.selfie!!.prepared)

        val widget = openFullSize()
        val full = widget.findViewById<ImageView>(R.id.vImageView)
        val timer = widget.findViewById<TextView>(R.id.vTimer)
        settleFrames { full.drawable != null && full.scaleX == -1f && timer.isShown && timer.text.isNotEmpty() }
    }

    @Test
    fun finishedTimerRingsUntilTheFullSizeSelfieIsClosed() = with(open("0:01")) {
        // Sets the selfie straight on the presenter, skipping the take step and its permissions.
        injectedPresenter.selfie = AssistantPhoto(appRule.picture().toString())
        val widget = openFullSize()
        val vibrator = shadowOf(getSystemService(Vibrator::class.java))
        // After the 1 s timer the step rings every 5 s.
        settleFrames { vibrator.milliseconds == 50L }
        // Clears the recorded vibration, so the next 50 ms reading must come from a new ring.
        ShadowVibrator.reset()
        // Six seconds is longer than one 5 s period, so at least one ring falls inside it.
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals(50L, vibrator.milliseconds)

        // Back offers the close button; closing ends the ringing.
        onBackPressed()
        assertTrue(widget.isCloseButtonShowed)
        widget.findViewById<View>(R.id.vCloseButton).performClick()
        assertNull(widget.parent)
        ShadowVibrator.reset()
        // Twelve seconds would hold two rings at the 5 s period; a reading of 0 shows that none
        // came.
        looper.idleFor(Duration.ofSeconds(12))
        assertEquals(0L, vibrator.milliseconds)
    }

    @Test
    fun retakenSelfieShowsOnTheTakeAndPrepareSteps() = with(open()) {
        shadowOf(appRule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        goTo(Type.SelfieTake)
        stepView(R.id.vTakeButton).performClick()
        pickFromGallery(this, appRule.picture(Color.BLUE))
        goTo(Type.SelfieProcess)
        // showsPicture compares only the top bit of red and blue: a decoded blue pixel such as (3,
        // 2, 250) gives red 3 / 128 = 0 and blue 250 / 128 = 1, matching Color.BLUE's 0 and 1.
        settleFrames { showsPicture(Color.BLUE) }

        // The retake goes to the same file.
        goTo(Type.SelfieTake)
        stepView(R.id.vRetakeButton).performClick()
        pickFromGallery(this, appRule.picture(Color.RED))
        settleFrames { showsPicture(Color.RED) }
        goTo(Type.SelfieProcess)
        // Going back to the process step must show the red retake, not the blue picture this step
        // showed before.
        settleFrames { showsPicture(Color.RED) }
    }
}

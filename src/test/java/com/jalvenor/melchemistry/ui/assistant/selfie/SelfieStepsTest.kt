package com.jalvenor.melchemistry.ui.assistant.selfie

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep.Type
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.show.*
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePickerActivity
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelfieStepsTest {

    @get:Rule
    val appRule = AppRule()

    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun settle(condition: () -> Boolean) = settleUntil { looper.idleFor(Duration.ofMillis(20)); condition() }

    /** Experiment 102 in the assistant; [time], if given, replaces its show step's timer. */
    private fun open(time: String? = null): AssistantActivity {
        ShadowChoreographer.setPaused(true)
        val lists = appRule.app.core.repositories.experiments.getExperiments(Repository.CacheLevel.ForceServer).test()
        settleUntil { lists.isTerminated }
        val experiment = lists.values().last().first { it.id == 102L }
        time?.let { experiment.steps.first { it.type == "selfie3" }.duration = it }
        return Robolectric.buildActivity(AssistantActivity::class.java, AssistantModule.newIntent(appRule.app, experiment)).setup().get()
    }

    private fun AssistantActivity.goTo(type: Type) {
        findViewById<ViewPager>(R.id.vStepsPager).currentItem = injectedPresenter.steps.indexOfFirst { it.type == type }
        settle { currentStepFragment.view != null }
    }

    private fun AssistantActivity.stepView(id: Int): View = currentStepFragment.requireView().findViewById(id)

    private fun AssistantActivity.openFullSize(): ShowSelfieImageWidget {
        goTo(Type.SelfieShow)
        stepView(R.id.vOpenButton).performClick()
        return findViewById<View>(R.id.vCloseButton).parent.parent as ShowSelfieImageWidget
    }

    private fun picture() = File(appRule.app.cacheDir, "s.png").apply {
        outputStream().use { Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.let(Uri::fromFile)

    @Test
    fun pickedSelfieIsFilteredAndShownFullSizeWithItsTimer() = with(open()) {
        shadowOf(appRule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        goTo(Type.SelfieTake)
        stepView(R.id.vTakeButton).performClick()
        val started = shadowOf(this).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, started).setup().get()
        picker.findViewById<RecyclerView>(R.id.vRecycler).run {
            measure(0, 0); layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture()))
        settle { picker.isFinishing }
        shadowOf(this).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Kept in the assistant state.
        settle { injectedPresenter.selfie?.url?.contains("/assistant-selfie-102-") == true }
        assertTrue(stepView(R.id.vRetakeButton).isShown)

        // "Prepare" animates the filter in.
        goTo(Type.SelfieProcess)
        stepView(R.id.vPrepareButton).performClick()
        val image = stepView(R.id.vActionImage) as ImageView
        settle { image.scaleX == -1f && image.colorFilter != null }
        assertTrue(injectedPresenter.selfie!!.prepared)

        val widget = openFullSize()
        val full = widget.findViewById<ImageView>(R.id.vImageView)
        val timer = widget.findViewById<TextView>(R.id.vTimer)
        settle { full.drawable != null && full.scaleX == -1f && timer.isShown && timer.text.isNotEmpty() }
    }

    @Test
    fun finishedTimerRingsUntilTheFullSizeSelfieIsClosed() = with(open("0:01")) {
        injectedPresenter.selfie = AssistantPhoto(picture().toString())
        val widget = openFullSize()
        val vibrator = shadowOf(getSystemService(Vibrator::class.java))
        // After the 1 s timer the step rings every 5 s.
        settle { vibrator.milliseconds == 50L }
        ShadowVibrator.reset()
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals(50L, vibrator.milliseconds)

        // Back offers the close button; closing ends the ringing.
        onBackPressed()
        assertTrue(widget.isCloseButtonShowed)
        widget.findViewById<View>(R.id.vCloseButton).performClick()
        assertNull(widget.parent)
        ShadowVibrator.reset()
        looper.idleFor(Duration.ofSeconds(12))
        assertEquals(0L, vibrator.milliseconds)
    }
}

/*
 * Checks experiment 101's VR lesson step in both device states. With no app that handles melvr
 * links, the step shows Install and leads through InstallVrActivity to a link that names the VR
 * app's package. With such an app registered in the package manager shadow, it shows Open and
 * leads through VrInstructionsActivity to the lesson's melvr link. Each follow-on screen is built
 * from the intent the previous screen started, and launch first asserts that this intent targets
 * the expected class.
 */
package com.jalvenor.melchemistry.ui.assistant.lesson

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.openAssistant
import com.jalvenor.melchemistry.ui.assistant.pageTo
import com.jalvenor.melchemistry.ui.vr.install.InstallVrActivity
import com.jalvenor.melchemistry.ui.vr.instructions.VrInstructionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

/**
 * The assistant's VR lesson step (experiment 101's lesson from the stand-in server): Install when the VR app is
 * missing, Open when it is on the device.
 */
@RunWith(RobolectricTestRunner::class)
class VrLessonStepTest {

    @get:Rule
    val appRule = AppRule()

    @Before
    fun device() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowChoreographer.setPaused(true)
    }

    private fun frames() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /** Opens the assistant for experiment 101 and pages to its VR lesson step. */
    private fun vrStep(): Pair<AssistantActivity, View> {
        val activity = appRule.openAssistant(appRule.experiment(101)).get()
        activity.pageTo(AssistantStep.Type.VrLesson)
        // One 100 ms idle lets the paged fragment attach before requireView, which throws if it
        // has no view.
        frames()
        val view = activity.currentStepFragment.requireView()
        // The title and the subtitle, formatted with the experiment title, confirm that the VR
        // step is the one showing before either button is checked.
        assertEquals("Redox reactions", view.findViewById<TextView>(R.id.vTitleLabel).text.toString())
        assertEquals(appRule.app.getString(R.string.vr_step_subtitle, "Copper tree"),
            view.findViewById<TextView>(R.id.vSubTitleLabel).text.toString())
        return activity to view
    }

    /**
     * The assert runs inside also, before the build, so a wrong component fails the test instead
     * of starting another activity.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent.also { assertEquals(type.name, it.component?.className) }).setup().get()

    @Test
    fun missingVrAppShowsInstallWhichLeadsToTheStore() {
        val (activity, view) = vrStep()
        // Only one of the two buttons is visible at a time; Open is GONE while the VR app is
        // missing.
        assertEquals(View.GONE, view.findViewById<Button>(R.id.vOpenButton).visibility)
        view.findViewById<Button>(R.id.vInstallButton).apply { assertEquals(View.VISIBLE, visibility) }.performClick()

        val install = launch(InstallVrActivity::class.java, shadowOf(activity).nextStartedActivity)
        install.findViewById<View>(R.id.vInstallButton).performClick()
        // The !! requires the started intent to carry a URI; the test only checks that the package
        // name appears somewhere in it.
        val store = shadowOf(install).nextStartedActivity.dataString!!
        assertTrue(store, store.contains("com.jalvenor.melvr"))
    }

    @Test
    fun installedVrAppShowsOpenWhichOpensTheLessonLink() {
        // The VR app is on the device and handles its melvr:// links.
        val vrApp = ComponentName("com.jalvenor.melvr", "com.jalvenor.melvr.Main")
        // Both the component and an ACTION_VIEW filter with CATEGORY_DEFAULT and the melvr scheme
        // are registered before vrStep opens the assistant, so an implicit melvr intent can
        // resolve to this activity.
        shadowOf(appRule.app.packageManager).run {
            addActivityIfNotPresent(vrApp)
            addIntentFilterForActivity(vrApp, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("melvr")
            })
        }
        val (activity, view) = vrStep()
        assertEquals(View.GONE, view.findViewById<Button>(R.id.vInstallButton).visibility)
        view.findViewById<Button>(R.id.vOpenButton).apply { assertEquals(View.VISIBLE, visibility) }.performClick()

        // Headset instructions come first, then the lesson's link opens in the VR app.
        val instructions = launch(VrInstructionsActivity::class.java, shadowOf(activity).nextStartedActivity)
        instructions.findViewById<Button>(R.id.vOpenButton).performClick()
        val link = Uri.parse(shadowOf(instructions).nextStartedActivity.dataString)
        // The query is cleared before the link is compared, so the scheme, host and path must
        // match exactly while the query is checked only for mode=vr.
        assertEquals("melvr://lessons/redox", link.buildUpon().clearQuery().build().toString())
        assertEquals("vr", link.getQueryParameter("mode"))
    }
}

/*
 * Opens the assistant on experiments 101 and 104 and walks its ViewPager of steps: step numbering,
 * the survey leading to RateActivity, the timer's alarm and notification, restoring the saved
 * page, media controls, troubleshooting and the retail final step. device() runs before each test
 * and pauses the Choreographer, so no frame arrives unless a test advances time with frames() or
 * the settle helpers. goTo pages to the first step of a type and then idles the looper, because
 * stepView reads from currentStepFragment and needs the fragment for that page to exist.
 */
package com.jalvenor.melchemistry.ui.assistant

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.notification.NotificationPushReceiver
import com.jalvenor.melchemistry.launch
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.shows
import com.jalvenor.melchemistry.started
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.assistant.rate.RateActivity
import com.jalvenor.melchemistry.ui.assistant.troubleshooting.TroubleshootingActivity
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetailsActivity
import com.jalvenor.melchemistry.ui.retail.learnmore.RetailLearnMoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

/**
 * The step-by-step assistant on an experiment from the stand-in server (101: preparation, action with
 * video and audio, two timers, survey, photo, final and VR steps; 104, retail: action with animation and
 * troubleshooting, a timer, final step), opened as the app opens it.
 */
@RunWith(RobolectricTestRunner::class)
class AssistantTest {

    @get:Rule
    val appRule = AppRule()

    @Before
    fun device() {
        // The device's players: every audio or video source plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Frames come only when a test lets time pass: the audio visualizer animates every frame.
        ShadowChoreographer.setPaused(true)
        // The manifest asks for exact alarms (timer notifications); the user allowed them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    private fun AssistantActivity.pager() = findViewById<ViewPager>(R.id.vStepsPager)

    /**
     * pageTo only sets currentItem; the idle that follows lets the page's fragment be created
     * before stepView looks up its views.
     */
    private fun AssistantActivity.goTo(type: AssistantStep.Type) {
        pageTo(type)
        frames()
    }

    /**
     * Runs the main-looper tasks that fall due within the next 100 ms; with the Choreographer
     * paused, this is how posted UI work moves forward.
     */
    private fun frames() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /**
     * The view is returned as whatever type the caller names, so an id of a different view type
     * fails with ClassCastException where the result is used.
     */
    private fun <T : View> AssistantActivity.stepView(id: Int): T = currentStepFragment.requireView().findViewById(id)

    /** Experiment 104 is not released yet: the debug screen's "show unreleased" lists it. */
    private fun unreleased104(): Experiment {
        appRule.app.core.debug.changeShowUnreleased(true)
        return appRule.experiment(104)
    }

    @Test
    fun runsStepsToFinalAndSurveyAsksForRating() {
        val activity = appRule.openAssistant(appRule.experiment(101)).get()
        val steps = activity.injectedPresenter.steps
        // Visits every page in order and expects "page+1/total": with 9 steps, for example, page 0
        // reads 1/9 and page 8 reads 9/9.
        for (page in steps.indices) {
            activity.pager().currentItem = page
            frames()
            val number = activity.findViewById<View>(R.id.vStepNumberWidget).findViewById<TextView>(R.id.vTextLabel)
            assertEquals("${page + 1}/${steps.size}", number.text.toString())
        }
        // Final is the second-to-last step, so exactly one step comes after it.
        assertEquals(AssistantStep.Type.Final, steps[steps.size - 2].type)

        activity.goTo(AssistantStep.Type.Survey)
        // Tapping the survey's positive answer and letting one frame pass should start
        // RateActivity as the next activity.
        activity.stepView<Button>(R.id.vItWorksButton).performClick()
        frames()
        assertEquals(RateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun startTimerMovesToTheRunningTimerAndSchedulesItsNotificationAgainOnEachLeave() {
        val experiment = appRule.experiment(101)
        val screen = appRule.openAssistant(experiment)
        val activity = screen.get()
        activity.goTo(AssistantStep.Type.StartTimer)
        val startPage = activity.pager().currentItem
        activity.stepView<Button>(R.id.vStartTimerButton).performClick()
        frames()
        // Starting the timer also pages forward by exactly one, onto the step after the
        // start-timer page.
        assertEquals(startPage + 1, activity.pager().currentItem)

        val alarms = shadowOf(appRule.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        settleUntil { alarms.scheduledAlarms.isNotEmpty() }

        // The user leaves, comes back (the alarm is off while the assistant shows) and leaves again.
        screen.pause().stop().destroy()
        // A second assistant on the same experiment is opened and torn down, which is the "comes
        // back and leaves again" round.
        appRule.openAssistant(experiment).pause().stop().destroy()
        settleUntil { alarms.scheduledAlarms.isNotEmpty() }
        // single() fails if each leave added its own alarm, so leaving twice must leave one alarm
        // and not two.
        val alarm = alarms.scheduledAlarms.single()
        // Expects the trigger 180000 ms after the current clock; the 10000 ms tolerance absorbs
        // the time the test itself spends.
        assertEquals(3 * 60_000.0, (alarm.triggerAtTime - System.currentTimeMillis()).toDouble(), 10_000.0)

        // savedIntent is the broadcast that the alarm's PendingIntent wraps; the test calls the
        // receiver by hand with it instead of letting the alarm fire.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(NotificationPushReceiver::class.java.name, fired.component!!.className)

        // The alarm goes off: its notification shows, and a tap opens Main, then the experiment, then the
        // assistant. (A shown screen waits for a frame, which holds back the main thread's messages.)
        NotificationPushReceiver().onReceive(appRule.app, fired)
        val notifications = shadowOf(appRule.app.getSystemService(NotificationManager::class.java))
        settleUntil { notifications.allNotifications.isNotEmpty() }
        // savedIntents lists every intent of the notification's PendingIntent, oldest first, so
        // one tap rebuilds Main, then the details screen, then the assistant.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntents
        assertEquals(listOf(MainActivity::class.java.name, ExperimentDetailsActivity::class.java.name, AssistantActivity::class.java.name),
            tap.map { it.component!!.className })
        // The last intent must carry, under this extra key, the experiment whose timer was
        // started.
        assertEquals(101L, tap.last().getParcelableExtra<Experiment>("com.jalvenor.EXPERIMENT")!!.id)
    }

    @Test
    fun reopenedAssistantReturnsToTheSavedStep() {
        val experiment = appRule.experiment(101)
        val first = appRule.openAssistant(experiment)
        // Moves the pager to page 4 and then destroys the activity; a new assistant on the same
        // experiment must open on that page.
        first.get().pager().currentItem = 4
        frames()
        first.pause().stop().destroy()

        val again = appRule.openAssistant(experiment).get()
        // The frames let the restored page be applied before currentItem is read.
        frames()
        assertEquals(4, again.pager().currentItem)
    }

    @Test
    fun actionStepVideoAndAnimationShowTheirControls() {
        val video = appRule.openAssistant(appRule.experiment(101)).get()
        video.goTo(AssistantStep.Type.Action)
        video.stepView<Button>(R.id.vActionPlayButton).performClick()
        // Playing brings up a close button; closing must bring back the play button at once,
        // without another frame.
        settleFrames { video.stepView<View>(R.id.vCloseVideoButton).isShown }
        video.stepView<View>(R.id.vCloseVideoButton).performClick()
        assertTrue(video.stepView<View>(R.id.vActionPlayButton).isShown)

        // Experiment 104's action step needs no tap: its controls container appears on its own.
        val animation = appRule.openAssistant(unreleased104()).get()
        animation.goTo(AssistantStep.Type.Action)
        settleFrames { animation.stepView<View>(R.id.vControlsContainer).isShown }
    }

    @Test
    fun troubleshootingAnsweredNoOffersSupport() {
        val activity = appRule.openAssistant(unreleased104()).get()
        activity.goTo(AssistantStep.Type.Action)
        activity.stepView<Button>(R.id.vTroubleshootingButton).performClick()
        val sheet = launch<TroubleshootingActivity>(started(TroubleshootingActivity::class.java))
        sheet.findViewById<View>(R.id.vHelpfulButtonNo).performClick()
        frames()
        assertTrue(sheet.shows(sheet.getString(R.string.troubleshooting_contact_support)))
    }

    @Test
    fun retailFinalStepShowsLearnMore() {
        // The promotion feature is forced on before the assistant opens, and the test then expects
        // the retail button to be shown on 104's final step.
        appRule.app.core.debug.changeFeatureState(Features.promotion, DebugFeatureState.Enabled)
        val activity = appRule.openAssistant(unreleased104()).get()
        activity.goTo(AssistantStep.Type.Final)
        // The button must be shown, not merely present, before it is clicked.
        activity.stepView<Button>(R.id.vRetailButton).run { assertTrue(isShown); performClick() }
        started(RetailLearnMoreActivity::class.java)
    }
}

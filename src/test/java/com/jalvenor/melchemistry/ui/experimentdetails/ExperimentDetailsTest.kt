/*
 * Drives the experiment details screen under Robolectric and follows each control to the screen or
 * system service it reaches. `open` builds the activity for an experiment looked up through the
 * rule and waits until the photo widget shows. A test then clicks a control and takes the intent
 * the screen started with `nextStarted`. To go on, it either launches that target activity with
 * the intent, or hands the target's result back to the details activity with `receiveResult`, so
 * every hop between activities is wired by hand. Reminders, alarms and notifications are read
 * through the shadows of the system services, and tests also write to the reminders store on
 * `core` directly. An Rx error handler is set before each test and reset after it.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.takephoto.TakePhoto
import com.jalvenor.melchemistry.ui.assistant.takephoto.TakePhotoActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.select.BottomSheetSelectActivity
import com.jalvenor.melchemistry.ui.experimentdetails.html.HtmlDetailsActivity
import com.jalvenor.melchemistry.ui.experimentdetails.photo.ExperimentDetailsPhoto
import com.jalvenor.melchemistry.ui.experimentdetails.photo.ExperimentDetailsPhotoActivity
import com.jalvenor.melchemistry.ui.experimentdetails.reminder.ReminderSelectTime
import com.jalvenor.melchemistry.ui.experimentdetails.reminder.ReminderSelectTimeActivity
import com.jalvenor.melchemistry.ui.experimentdetails.selectvariant.ExperimentDetailSelectVariantActivity
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollectionFragment
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen.VideoCollectionFullscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.FileNotFoundException

/**
 * The experiment details sheet opened as the app opens it, for experiments served by the stand-in server, and the
 * sheets and pages it leads to.
 */
@RunWith(RobolectricTestRunner::class)
class ExperimentDetailsTest {

    /**
     * JUnit builds a new instance of the test class for each test, so each test gets its own rule
     * and app, along with the helpers for experiments, sign-in and sent codes.
     */
    @get:Rule
    val appRule = AppRule()

    /**
     * A getter rather than a stored value, so each read goes through the rule's current app.
     */
    private val core get() = appRule.app.core

    /**
     * On the JVM, Retrofit (inside the Vimeo client) calls back on OkHttp's thread, not on the main thread as on a
     * device, so the unreachable Vimeo API's empty answer reaches Picasso off the main thread. Only errors raised
     * off the main thread are dropped; the rest still fail the test.
     */
    @Before
    fun vimeoOffline() = RxJavaPlugins.setErrorHandler { if (Looper.myLooper() == Looper.getMainLooper()) throw it }

    /**
     * `RxJavaPlugins` holds its handler in static state, so without this reset the lenient handler
     * would carry over to every later test in the same JVM.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Looks up the served experiment by id through the rule, then opens it with the overload
     * below.
     */
    private fun open(id: Long) = open(appRule.experiment(id))

    /**
     * `setup` runs the activity through create, start, resume and visible before the wait. The
     * safe call lets the wait go on, instead of throwing, while the photo widget is not yet in the
     * layout.
     */
    private fun open(experiment: Experiment): Activity {
        val activity = Robolectric.buildActivity(ExperimentDetailsActivity::class.java,
            ExperimentDetails.newIntent(appRule.app, experiment)).setup().get()
        settleUntil { activity.findViewById<View>(R.id.vPhotoWidget)?.isShown == true }
        return activity
    }

    /**
     * The always-true condition asks `settleUntil` for no particular state. It is called here, as
     * after the taps below, only for the settling it does on the way.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { settleUntil { true } }

    /**
     * `nextStartedActivity` takes the intent off the shadow's queue. Each call therefore consumes
     * one start, and the next call sees the following one. The assertion then checks the started
     * class by its fully qualified name.
     */
    private fun nextStarted(activity: Activity, cls: Class<*>): Intent {
        var next: Intent? = null
        settleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(cls.name, next!!.component!!.className)
        return next!!
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps the row of a recycler or list sheet that shows [label]. */
    private fun tapRow(root: View, label: String) {
        // Matches the label exactly, including in rows that are currently hidden, and fails the
        // test when no view shows it.
        val row = findText(root, label) ?: throw AssertionError("no row $label")
        var clickable: View = row
        // The listener usually sits on the row's root rather than on its label, so this climbs
        // parents until one has a listener. If none has one, the cast eventually throws.
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        settleUntil { true }
    }

    /**
     * Depth-first search in child order that returns the first match, so when two rows share a
     * label the earlier one in the tree wins.
     */
    private fun findText(view: View, label: String): View? {
        if (view is TextView && view.text.toString() == label) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), label)?.let { return it }
        return null
    }

    /**
     * Signs in with a password, then loads the profile and waits for it. An error is swallowed,
     * which leaves `loaded` false, so a failed load does not end the wait.
     */
    private fun signIn() {
        appRule.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42"))
        var loaded = false
        core.auth.loadProfile().subscribe({ loaded = true }, {})
        settleUntil { loaded }
    }

    @Test
    fun pageShowsTheExperiment() {
        val activity = open(101)

        // Experiment 101 is the one with a video, a safety page, a VR lesson and a 15-unit
        // duration. The checks below depend on that.
        assertEquals("Copper tree", text(activity, R.id.vTitleLabel))
        assertEquals("Grow silver crystals on a copper wire.", text(activity, R.id.vDescriptionLabel))
        // Only the number is checked, so the unit wording and formatting of the duration can
        // change freely.
        assertTrue(text(activity, R.id.vDurationLabel).contains("15"))
        assertEquals("Start experiment", text(activity, R.id.vStartExperimentButton))
        assertTrue(activity.findViewById<View>(R.id.vSafetyButton).isShown)
        assertTrue(activity.findViewById<View>(R.id.vVrLessonWidget).isShown)
        assertTrue(activity.findViewById<View>(R.id.vSetReminderButton).isShown)
        // The Vimeo video goes inline instead of the hero image.
        assertTrue(activity.findViewById<View>(R.id.vVideoCollectionPlatter).isShown)
        // The video fragment is nested one level down, so it is looked for among the child
        // fragments of every top-level fragment.
        assertNotNull((activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it is VideoCollectionFragment })
    }

    @Test
    fun experimentWithoutVideoShowsImageAndOnlyItsDetails() {
        // Experiment 102 has neither a video nor a VR lesson, so the hero image shows in place of
        // the inline video.
        val activity = open(102)

        assertTrue(activity.findViewById<View>(R.id.vExperimentImage).isShown)
        assertFalse(activity.findViewById<View>(R.id.vVideoCollectionPlatter).isShown)
        assertFalse(activity.findViewById<View>(R.id.vVrLessonWidget).isShown)
    }

    @Test
    fun detailButtonOpensItsHtmlPage() {
        val activity = open(101)
        // Calls the button's `clicked` callback directly instead of `performClick`. The `!!` makes
        // the test fail if no handler has been set.
        activity.findViewById<ExperimentDetailsListButton>(R.id.vSafetyButton).clicked!!.invoke()

        // The WebView shadow records the last `loadDataWithBaseURL` call, so the page's HTML can
        // be searched without rendering it.
        val page = launch(HtmlDetailsActivity::class.java, nextStarted(activity, HtmlDetailsActivity::class.java))
        val web = shadowOf(page.findViewById<WebView>(R.id.vWebView))
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Wear gloves and glasses."))
    }

    @Test
    fun reminderIsSetShownAndNotifies() {
        val activity = open(101)
        activity.findViewById<View>(R.id.vSetReminderButton).performClick()
        val select = launch(ReminderSelectTimeActivity::class.java, nextStarted(activity, ReminderSelectTimeActivity::class.java))

        // The first preset (next Friday 19:00) is picked and returned.
        val recycler = select.findViewById<RecyclerView>(R.id.vVariantsRecycler)
        // Taps the first row's root view, which carries the click handler.
        recycler.getChildAt(0).findViewById<View>(R.id.vRootView).performClick()
        settleUntil { true }
        // The result the sheet passed to `setResult`. `parseResult` turns it into the chosen
        // `Date`, and its millisecond value is compared with the alarm later.
        val result = shadowOf(select).resultIntent
        val time = ReminderSelectTime.parseResult(result)!!
        // The request intent must describe the same launch the details screen made, so that
        // Robolectric can match it to that screen's request and deliver `onActivityResult`.
        shadowOf(activity).receiveResult(ReminderSelectTime.newIntent(activity), Activity.RESULT_OK, result)
        settleUntil { activity.findViewById<View>(R.id.vReminderInfoButton).isShown }
        assertFalse(activity.findViewById<View>(R.id.vSetReminderButton).isShown)

        // The alarm is set for that time, and when it goes off the notification tells of the experiment.
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // `single` also proves that setting a reminder schedules exactly one alarm, not one per
        // refresh.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(time.time, alarm.triggerAtTime)
        // Sends the alarm's PendingIntent by hand, as the alarm manager would at `triggerAtTime`.
        alarm.operation!!.send()
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        settleUntil { notifications.allNotifications.isNotEmpty() }
        val shown = shadowOf(notifications.allNotifications.single())
        assertEquals("Copper tree", shown.contentTitle.toString())
        assertEquals(activity.getString(R.string.reminder_notification), shown.contentText.toString())

        // A reminder of another experiment goes off too: the first notification still opens its experiment.
        core.reminders.addReminder(appRule.experiment(102), java.util.Date(time.time + 3_600_000L))
        // 3_600_000 ms is one hour after the first reminder. The second alarm is picked out by its
        // different trigger time.
        alarms.scheduledAlarms.single { it.triggerAtTime != time.time }.operation!!.send()
        settleUntil { notifications.allNotifications.size == 2 }
        val first = notifications.allNotifications.single { shadowOf(it).contentTitle.toString() == "Copper tree" }
        // Checks that posting the second notification did not cancel the PendingIntent that the
        // first one opens.
        assertFalse(shadowOf(first.contentIntent).isCanceled)
    }

    @Test
    fun reminderTappedAgainIsCancelled() {
        val activity = open(101)
        // 86_400_000 ms puts the reminder a day ahead, so it is still active when the page reads
        // it.
        val time = java.util.Date(System.currentTimeMillis() + 86_400_000L)
        // Added directly through `core` rather than through the sheet. The open page still picks
        // it up and switches to the reminder info button.
        core.reminders.addReminder(appRule.experiment(101), time)
        settleUntil { activity.findViewById<View>(R.id.vReminderInfoButton).isShown }

        // Editing opens the sheet with the reminder's time selected; tapping it again clears it.
        activity.findViewById<View>(R.id.vReminderInfoButton).performClick()
        val edit = nextStarted(activity, ReminderSelectTimeActivity::class.java)
        // The edit request carries the current reminder time in the same form as a result, so
        // `parseResult` reads it back as that exact `Date`.
        assertEquals(time, ReminderSelectTime.parseResult(edit))
        val select = launch(ReminderSelectTimeActivity::class.java, edit)
        val recycler = select.findViewById<RecyclerView>(R.id.vVariantsRecycler)
        // The selected row is the one whose icon is visible and was inflated from the "selected"
        // drawable.
        val selected = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<View>(R.id.vIcon).isShown && shadowOf(it.findViewById<android.widget.ImageView>(R.id.vIcon).drawable).createdFromResId == R.drawable.ic_reminder_time_selected }
        selected.findViewById<View>(R.id.vRootView).performClick()
        settleUntil { true }
        val result = shadowOf(select).resultIntent
        // Tapping the already selected time returns a result with no time in it, which the details
        // screen treats as clearing the reminder.
        assertNull(ReminderSelectTime.parseResult(result))

        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, result)
        settleUntil { activity.findViewById<View>(R.id.vSetReminderButton).isShown }
        // Both the stored reminder and its scheduled alarm must be gone. The set button
        // reappearing alone would not prove that.
        assertFalse(core.reminders.isActiveReminder(core.reminders.reminderForId(101)))
        assertTrue(shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.isEmpty())
    }

    @Test
    fun reminderPastItsTimeIsDroppedWhenThePageOpens() {
        // 60_000 ms is one minute in the past, so the reminder is already stale before the page
        // opens.
        core.reminders.addReminder(appRule.experiment(102), java.util.Date(System.currentTimeMillis() - 60_000L))
        val activity = open(102)

        assertTrue(activity.findViewById<View>(R.id.vSetReminderButton).isShown)
        // Opening the page marks the stale reminder invalid, not just hides it.
        assertFalse(core.reminders.reminderForId(102).isValid)
    }

    @Test
    fun startSignedOutOffersVariantsAndOpensTheChosenOne() {
        // Signed out, experiment 101 offers its variants in a sheet that also contains a sign-in
        // row.
        val activity = open(101)
        activity.findViewById<View>(R.id.vStartExperimentButton).performClick()
        val next = nextStarted(activity, ExperimentDetailSelectVariantActivity::class.java)
        val sheet = launch(ExperimentDetailSelectVariantActivity::class.java, next)
        assertNotNull(findText(sheet.window.decorView, sheet.getString(R.string.experiment_select_variant_sign_in)))
        // Picks the variant whose title contains "Lite", ignoring case, and taps that row.
        tapRow(sheet.window.decorView, findTitles(sheet).first { it.contains("Lite", ignoreCase = true) })

        // Passes the sheet's result to the details screen under the request intent it started
        // with.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, shadowOf(sheet).resultIntent)
        val assistant = nextStarted(activity, AssistantActivity::class.java)
        // The lite variant of 101 is served as experiment 103, so the assistant must receive 103
        // and not 101.
        assertEquals(103L, experimentIdOf(assistant))
    }

    @Test
    fun startRightAfterSigningInOffersVariants() {
        // Read before signing in, so the experiment object is still available after sign-in
        // empties the cache.
        val experiment = appRule.experiment(101)
        // Signing in (as from this page's offer) empties the cache; the completion link opens the page again.
        appRule.login(Auth.LoginMethod.Email("new@example.com"))
        // Completes the e-mail sign-in with the code the rule records as sent to that address.
        appRule.login(Auth.LoginMethod.ConfirmationEmailCode("new@example.com", appRule.sentCode("new@example.com")))
        val activity = open(experiment)
        activity.findViewById<View>(R.id.vStartExperimentButton).performClick()
        // Passes as soon as the variants sheet is started. Its contents are covered by the
        // signed-out test above.
        nextStarted(activity, ExperimentDetailSelectVariantActivity::class.java)
    }

    /**
     * Finds the one `Experiment` among the intent's extras whatever its key. It fails if there are
     * none or more than one.
     */
    private fun experimentIdOf(intent: Intent): Long =
        intent.extras!!.keySet().mapNotNull { intent.extras!!.get(it) as? Experiment }.single().id

    /**
     * Collects the text of every `vTitleLabel` in tree order, hidden ones included. The sheet's
     * rows reuse that id.
     */
    private fun findTitles(sheet: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.id == R.id.vTitleLabel) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(sheet.window.decorView)
        return out
    }

    @Test
    fun startSignedOutAsksForSignInAndSkipOpensAssistant() {
        // Experiment 102 has no variants, so starting it signed out asks the user to sign in
        // instead.
        val activity = open(102)
        activity.findViewById<View>(R.id.vStartExperimentButton).performClick()
        val ask = nextStarted(activity, BottomSheetSelectActivity::class.java)

        // Builds the sheet's result by hand, with an item whose id is "skip" under the "result"
        // key, rather than launching the sheet.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
            Intent().putExtra("result", BottomSheetSelectActivity.Item("skip", null, "")))
        assertEquals(102L, experimentIdOf(nextStarted(activity, AssistantActivity::class.java)))
    }

    @Test
    fun myPhotoShowsItsStatusAndRetakeOpensTakePhoto() {
        // Signs in first so that the user's own photo for experiment 101 is loaded.
        signIn()
        val activity = open(101)
        // Waits for an `ImageSpan` within the first 20 characters of the title, which marks that
        // the photo's status has been applied.
        settleUntil { (activity.findViewById<TextView>(R.id.vTitleLabel).text as? Spanned)?.getSpans(0, 20, ImageSpan::class.java)?.isNotEmpty() == true }

        activity.findViewById<View>(R.id.vCard).performClick()
        val photoIntent = nextStarted(activity, ExperimentDetailsPhotoActivity::class.java)
        val photo = launch(ExperimentDetailsPhotoActivity::class.java, photoIntent)
        settleUntil { photo.findViewById<View>(R.id.vStatusLabel).isShown }
        // An approved photo needs no retake.
        assertFalse(photo.findViewById<View>(R.id.vRetakeButton).isShown)

        // Hands back a result with `KEY_RETAKE` set, which makes the details screen open the
        // photo-taking sheet.
        shadowOf(activity).receiveResult(photoIntent, Activity.RESULT_OK, Intent().putExtra(ExperimentDetailsPhoto.KEY_RETAKE, true))
        // The sheet shows the earlier photo and checks it for a face: its http URL, which a device's content resolver
        // has no provider for.
        val sheetIntent = nextStarted(activity, TakePhotoActivity::class.java)
        val url = TakePhoto.getPhoto(sheetIntent).url
        // Makes reading the photo's http URL through the content resolver throw
        // `FileNotFoundException`, as on a device. The face check then takes its failure path.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(Uri.parse(url)) { throw FileNotFoundException("No content provider: $url") }
        val sheet = launch(TakePhotoActivity::class.java, sheetIntent)
        // The earlier photo must still load into the sheet even though the face check could not
        // read it.
        settleUntil { sheet.findViewById<android.widget.ImageView>(R.id.vPhotoImage).drawable != null }
        // With an earlier photo present, the button offers to send photos.
        assertEquals(sheet.getString(R.string.take_photo_send_photos), text(sheet, R.id.vButton))
    }

    @Test
    fun vrLessonOffersVrOr3d() {
        val activity = open(101)
        // The click handler is on the widget's inner container, not on the widget itself.
        activity.findViewById<View>(R.id.vVrLessonWidget).findViewById<View>(R.id.vContainer).performClick()
        // Only checks that a selection sheet opens. Its VR and 3D choices are not examined.
        nextStarted(activity, BottomSheetSelectActivity::class.java)
    }

    @Test
    fun videoPlaysInlineOpensFullScreenAndBackClosesItFirst() {
        // Experiment 103 has one video in its collection, so exactly one row is expected.
        val activity = open(103)
        val recycler = activity.findViewById<RecyclerView>(R.id.vRecycler)
        settleUntil { recycler.childCount == 1 }
        // Tapping the row starts inline playback in the page's own player.
        recycler.getChildAt(0).findViewById<View>(R.id.vRootView).performClick()
        settleUntil { activity.findViewById<View>(R.id.vVideoPlayer).isShown }

        // The rotate button hands playback over to a separate full-screen activity.
        activity.findViewById<View>(R.id.vRotateButton).performClick()
        val fullscreen = launch(VideoCollectionFullscreenActivity::class.java,
            nextStarted(activity, VideoCollectionFullscreenActivity::class.java))
        // Full screen continues with the item that was playing.
        settleUntil { fullscreen.findViewById<View>(R.id.vVideoPlayer).isShown }

        // Back closes the open video first, then the sheet.
        activity.onBackPressed()
        // The first back press must close only the inline player and leave the activity running.
        settleFrames { !activity.findViewById<View>(R.id.vVideoPlayer).isShown }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // Only the second back press finishes the activity.
        settleFrames { activity.isFinishing }
    }
}

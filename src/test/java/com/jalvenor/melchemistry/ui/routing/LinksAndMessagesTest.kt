/*
 * Robolectric tests that feed URLs, intent extras and push messages into MainActivity and
 * MessagingService, then check which screen is started next. The local launch builds MainActivity
 * from an ACTION_VIEW intent and returns the controller, so a test can deliver a further intent
 * through newIntent. Outcomes are read from the recorded started intents. Some tests change app
 * state first: they point the domain at an address expected to be down, send a login code to the
 * mailbox that AppRule keeps, or set a debug unlock code through reflection.
 */
package com.jalvenor.melchemistry.ui.routing

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.FeaturesConfig
import com.jalvenor.melchemistry.launch
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.shows
import com.jalvenor.melchemistry.started
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.auth.login.confirmation.AuthConfirmationActivity
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmailActivity
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetailsActivity
import com.jalvenor.melchemistry.ui.code.enter.EnterCodeActivity
import com.jalvenor.melchemistry.ui.code.unlocked.CodeUnlockedActivity
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetailsActivity
import com.jalvenor.melchemistry.ui.messaging.MessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Deep links, Branch referrals and push messages reaching MainActivity. */
@RunWith(RobolectricTestRunner::class)
class LinksAndMessagesTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * setClass targets MainActivity directly, so routing is tested regardless of which activities
     * the manifest lets handle the URL; onlyTheAppsLinksReachMainActivity checks the manifest
     * side.
     */
    private fun launch(url: String) = Robolectric.buildActivity(
        MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(appRule.app, MainActivity::class.java)
    ).setup()

    @Test
    fun experimentLinkOpensExperimentDetails() {
        launch("https://jalvenor.com/experiments/101")
        started(ExperimentDetailsActivity::class.java)
    }

    @Test
    fun loginLinksOpenLoginOrConfirmation() {
        launch("melchemistry://login")
        started(AuthLoginEmailActivity::class.java)
        // A login link that carries a code opens the confirmation screen instead of the email
        // form.
        launch("https://jalvenor.com/chemistry/app/login?code=123456")
        started(AuthConfirmationActivity::class.java)
    }

    @Test
    fun loginLinkWithCodeAndBoxSignsInThenOpensBox() {
        // Requesting an email login makes the server write a code to AppRule's mailbox, and the
        // test waits until that file exists.
        appRule.app.core.auth.login(Auth.LoginMethod.Email("demo@example.com")).subscribe()
        settleUntil { appRule.mailbox.exists() }
        // sentCode reads that code back, so the link carries a code the server will accept.
        val code = appRule.sentCode("demo@example.com")
        launch("https://jalvenor.com/app/login?code=$code&box=1")
        started(BoxDetailsActivity::class.java)
        assert(appRule.app.core.auth.isLoggedIn())
    }

    @Test
    fun experimentLinkWithServerDownOpensNothing() {
        // Points the app at an address that the test expects to be down, so server lookups fail.
        appRule.app.core.debug.changeDomain("http://127.0.0.1:9/")
        launch("https://jalvenor.com/experiments/101")
        // Waits until a lookup of experiment 101 terminates before checking that nothing was
        // started.
        val lookup = appRule.app.core.repositories.experiments.getExperimentCacheOrServerById(101).test()
        settleUntil { lookup.isTerminated }
        assertNull(shadowOf(appRule.app).nextStartedActivity)
    }

    @Test
    fun unlockLinksOpenCodeEntryForAWrongCodeAndCodeUnlockedForAFeatureCode() {
        launch("https://mel.sc/r/AB-123456")
        // The code from the link must already be filled in on the entry screen.
        val entry = launch<EnterCodeActivity>(started(EnterCodeActivity::class.java))
        assertTrue(entry.shows("AB-123456"))
        entry.findViewById<View>(R.id.vUnlockButton).performClick()
        // The server rejects this code, so unlocking leaves the screen showing an error text.
        settleUntil { entry.shows("Invalid code.") }

        // features.json holds no debug code; one is set here as a build with a real one would hold it
        val features = appRule.app.core.features
        // Reflection replaces the private localConfig with a copy whose debugUnlockCode is set.
        FeatureManager::class.java.getDeclaredField("localConfig").apply { isAccessible = true }
            .run { set(features, (get(features) as FeaturesConfig).copy(debugUnlockCode = "de-42")) }
        // A link with that code skips code entry and opens the unlocked screen directly.
        launch("https://mel.sc/r/de-42")
        started(CodeUnlockedActivity::class.java)
    }

    @Test
    fun unknownLinkOpensNothingAndNewIntentIsHandled() {
        val unknown = Uri.parse("https://jalvenor.com/some/page/here")
        val main = launch(unknown.toString())
        // newIntent delivers a second link to the running activity; the melphysics scheme still
        // routes to experiment details.
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("melphysics://x/experiments/102")))
        // The assertion inside the predicate fails the test if a checked intent still carries the
        // unknown URL, so that link must not be passed on.
        started { assertNotEquals(unknown, it.data); it.component?.className == ExperimentDetailsActivity::class.java.name }
    }

    @Test
    fun onlyTheAppsLinksReachMainActivity() {
        // Queries the manifest filters with CATEGORY_BROWSABLE, the category the platform requires
        // for links opened from a browser.
        fun handlers(url: String) = appRule.app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), 0)
        assertEquals(MainActivity::class.java.name, handlers("https://mel.sc/r/AB-123456").single().activityInfo.name)
        // A URL that uses login as its host matches no filter.
        assertTrue(handlers("https://login?code=123456").isEmpty())
    }

    @Test
    fun branchReferralOpensConfirmationAndIsReported() {
        // A referral link that targets login with a code opens the confirmation screen, with its
        // data passed as extras.
        launch("https://melchemistry.app.link/invite?target=login&code=654321")
        val intent = started(AuthConfirmationActivity::class.java)
        assertNotNull(intent.extras)
        // The server lists reported analytics events over HTTP, and the test polls it until a
        // branchReferringDetected event containing "login" appears.
        val events = appRule.server.domain() + "api/mobile/v3/analytics/events/?event=branchReferringDetected"
        settleUntil { URL(events).readText().contains("\"login\"") }
    }

    @Test
    fun pushMessageWithUrlBecomesNotificationWhoseTapOpensUrl() {
        val url = "https://jalvenor.com/webinar"
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // The first message has no type and no url; single() below fails if it also produced a
        // notification.
        service.onMessageReceived(RemoteMessage(bundleOf("title" to "Webinar", "body" to "Starts now")))
        service.onMessageReceived(RemoteMessage(bundleOf("type" to "message", "url" to url, "title" to "Webinar", "body" to "Starts now")))

        val notification = shadowOf(appRule.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Webinar", shadowOf(notification).contentTitle)
        // savedIntent is the intent wrapped inside the notification's PendingIntent.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)

        // Launching MainActivity with that intent simulates the tap, which must then open the url
        // in a view intent.
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        started { it.action == Intent.ACTION_VIEW && it.data == Uri.parse(url) }
    }

    @Test
    fun zoomMessageWithoutZoomOpensBrowserAndSchedulesReminder() {
        val url = "https://us02web.zoom.us/j/123"
        // The type and url extras reach MainActivity directly in its launch intent.
        Robolectric.buildActivity(MainActivity::class.java, Intent(appRule.app, MainActivity::class.java)
            .putExtra("type", "zoom").putExtra("url", url)).setup()
        // With no app registered for the meeting link, MainActivity opens the link in a view
        // intent.
        started { it.action == Intent.ACTION_VIEW && it.data == Uri.parse(url) }
        // It must also schedule an alarm with AlarmManager.
        assertNotNull(shadowOf(appRule.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }
}

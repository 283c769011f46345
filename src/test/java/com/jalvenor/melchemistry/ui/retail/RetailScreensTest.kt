/*
 * Robolectric tests for the retail screens: the learn-more page, the subscription flow of
 * contacts, shipping and billing steps, the country search, and the unlocked-experiment sheet. The
 * type and tap helpers change a view and then idle the main looper, so work posted by the change
 * runs before the next step reads the screen. signUp fills in all three steps and returns the next
 * recorded activity intent. The tests use it to check which end screen the server's answer leads
 * to, and what auth and retail hold afterwards.
 */
package com.jalvenor.melchemistry.ui.retail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.texts
import com.jalvenor.melchemistry.launch
import com.jalvenor.melchemistry.shows
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.retail.learnmore.RetailLearnMore
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscription
import com.jalvenor.melchemistry.ui.retail.subscription.already.RetailSubscriptionAlready
import com.jalvenor.melchemistry.ui.retail.subscription.countries.RetailSubscriptionCountries
import com.jalvenor.melchemistry.ui.retail.subscription.countries.RetailSubscriptionCountriesFragment
import com.jalvenor.melchemistry.ui.retail.subscription.thanks.RetailSubscriptionThanks
import com.jalvenor.melchemistry.ui.retail.unlocked.RetailUnlocked
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The retail screens in the running app against the stand-in server: the landing page, the three-step sign-up with
 * its thanks and already-subscribed ends, and the "experiment unlocked" sheet (opened for an experiment; no code
 * unlocks it here).
 */
@RunWith(RobolectricTestRunner::class)
class RetailScreensTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * Sets the text on the EditTextWidget, then idles the main looper so that work posted by the
     * change runs before the next call.
     */
    private fun Activity.type(id: Int, text: String) {
        findViewById<EditTextWidget>(id).text = text
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Clicks the view, then idles the main looper so that the click's posted work finishes first.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Fills the three sign-up steps with [email] and checks out; returns the activity the flow ends in. */
    private fun signUp(email: String): Intent {
        val flow = launch<Activity>(RetailSubscription.newIntent(appRule.app))
        flow.type(R.id.vContactsName, "Robin Reader")
        flow.type(R.id.vContactsPhone, "+1 555 0199")
        flow.type(R.id.vContactsEmail, email)
        flow.tap(R.id.vNextButton)
        // The shipping step appears only after the contacts step is accepted, so this wait both
        // confirms the step change and protects the inputs that follow.
        settleUntil { flow.findViewById<View>(R.id.vShippingFirstName)?.isShown == true }
        flow.type(R.id.vShippingFirstName, "Robin")
        flow.type(R.id.vShippingSecondName, "Reader")
        flow.type(R.id.vShippingAddress, "1 Elm Street")
        flow.type(R.id.vShippingCity, "Springfield")
        flow.type(R.id.vShippingState, "IL")
        flow.type(R.id.vShippingPostcode, "62701")
        flow.tap(R.id.vNextButton)
        settleUntil { flow.findViewById<View>(R.id.vBillingCardNumber)?.isShown == true }
        // The billing step must show core.retail.formattedPrice somewhere in its text.
        assertTrue(texts(flow.window.decorView).any { it.contains(appRule.app.core.retail.formattedPrice) })
        flow.type(R.id.vBillingCardNumber, "4000 0000 0000 0002")
        flow.type(R.id.vBillingValidThru, "12/30")
        flow.type(R.id.vBillingCvc, "123")
        flow.tap(R.id.vCheckoutButton)
        var next: Intent? = null
        // Polls until checkout starts another activity. also keeps the intent, because
        // nextStartedActivity removes it from the queue once read.
        settleUntil { shadowOf(flow).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun landingPageShowsThePriceAndSubscribesOnTheWeb() {
        val page = launch<Activity>(RetailLearnMore.newIntent(appRule.app, null))
        // The price appears only after loading, so the test waits for it before tapping.
        settleUntil { page.shows("$34.90") }
        page.tap(R.id.vSubscribeButton)
        // The subscribe button hands off through an ACTION_VIEW intent rather than through an
        // in-app screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
    }

    @Test
    fun newReaderSignsUpThroughThreeStepsToThanks() {
        val next = signUp("robin.reader@example.com")
        // A new email ends on the thanks screen; comparing only the components leaves the extras
        // out of the check.
        assertEquals(RetailSubscriptionThanks.newIntent(appRule.app).component, next.component)
        // A completed sign-up also signs the user in and marks the retail subscription.
        assertTrue(appRule.app.core.auth.isLoggedIn())
        assertTrue(appRule.app.core.retail.isSubscribed)
    }

    @Test
    fun customerEmailEndsOnAlreadySubscribed() {
        val next = signUp("demo@example.com")
        // An email the server already knows ends on the already-subscribed screen and leaves the
        // user signed out.
        assertEquals(RetailSubscriptionAlready.newIntent(appRule.app).component, next.component)
        assertFalse(appRule.app.core.auth.isLoggedIn())
    }

    @Test
    fun badPhoneKeepsTheContactsStep() {
        val flow = launch<Activity>(RetailSubscription.newIntent(appRule.app))
        flow.type(R.id.vContactsName, "Robin Reader")
        // A two-digit phone number fails validation, so tapping next shows the invalid-phone error
        // and the contacts step stays in view.
        flow.type(R.id.vContactsPhone, "12")
        flow.type(R.id.vContactsEmail, "robin.reader@example.com")
        flow.tap(R.id.vNextButton)
        assertTrue(flow.shows(flow.getString(R.string.retail_error_invalid_phone)))
        assertTrue(flow.findViewById<View>(R.id.vContactsEmail).isShown)
    }

    @Test
    fun countrySearchMatchesWhateverTheCase() {
        val list = launch<androidx.fragment.app.FragmentActivity>(
            RetailSubscriptionCountries.newIntent(appRule.app, appRule.app.core.retail.defaultCountry())) as androidx.fragment.app.FragmentActivity
        settleUntil { list.shows("Germany") }
        (list.supportFragmentManager.fragments[0] as RetailSubscriptionCountriesFragment).presenter.search("fR")
        // Waiting until Germany disappears shows that the filter has run before France is checked.
        settleUntil { !list.shows("Germany") }
        assertTrue(list.shows("France"))
    }

    @Test
    fun unlockedSheetStartsTheAssistantForItsExperiment() {
        val experiment = appRule.experiment(101)
        // With animators off the sheet opens and closes at once (BottomSheetActivity's own path for that).
        val durationScale = ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType)
        durationScale.invoke(null, 0f)
        try {
        val sheet = launch<Activity>(RetailUnlocked.newIntent(appRule.app, experiment))
        assertTrue(sheet.shows(experiment.title + " unlocked"))
        sheet.tap(R.id.vStartButton)
        val next = shadowOf(sheet).nextStartedActivity
        // The sheet must already be finishing once it has started the assistant.
        assertTrue(sheet.isFinishing)
        assertEquals(AssistantModule.newIntent(sheet, experiment).component, next.component)
        // The experiment travels as a Parcelable extra under this key and must equal the one
        // passed in.
        assertEquals(experiment, next.getParcelableExtra<Experiment>("com.jalvenor.EXPERIMENT"))
        } finally {
            // Restores the normal scale in finally, so later tests run with animations as before.
            durationScale.invoke(null, 1f)
        }
    }
}

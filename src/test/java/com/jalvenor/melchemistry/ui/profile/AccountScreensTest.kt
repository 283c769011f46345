/*
 * Exercises the account screens of the running app while signed in with a password. `orders()`
 * loads the order list straight from the server, and `parcel` picks one order by its kind of
 * content. Each test builds or launches a screen, waits until given texts are shown, and taps a
 * text with `click`. It then checks the next intent taken off the activity's shadow, usually by
 * component only. Where a sheet returns a result, the test feeds that result back by hand. The
 * terms test runs signed out and checks the accepted flag kept in core.
 */
package com.jalvenor.melchemistry.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.texts
import com.jalvenor.melchemistry.launch
import com.jalvenor.melchemistry.shows
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import com.jalvenor.melchemistry.ui.orders.Orders
import com.jalvenor.melchemistry.ui.profile.starterkit.StarterKit
import com.jalvenor.melchemistry.ui.profile.vrheadset.VrHeadset
import com.jalvenor.melchemistry.ui.terms.Terms
import com.jalvenor.melchemistry.ui.vr.install.InstallVr
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account screens in the running app against the stand-in server, signed in as the demo user: the profile tab,
 * orders, a monthly box, the starter-kit and VR-headset parcels, contacting support and the terms page.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * Gives each test a fresh app with the served account data.
     */
    @get:Rule
    val appRule = AppRule()

    /**
     * Signs in through the rule with the account used in every signed-in test here.
     */
    private fun signIn() = appRule.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42"))

    /**
     * `ForceServer` skips the cache, and `firstOrError` takes the first list emitted. A load error
     * is rethrown, and the wait ends once the list arrives.
     */
    private fun orders(): List<Order> {
        var orders: List<Order>? = null
        appRule.app.core.orders.loadOrders(Repository.CacheLevel.ForceServer).firstOrError().subscribe({ orders = it }, { throw it })
        settleUntil { orders != null }
        return orders!!
    }

    /**
     * Picks the first order whose content passes `kind`, for example the first monthly box.
     */
    private fun parcel(kind: (Order.Content) -> Boolean) = orders().first { kind(it.content) }

    /** Clicks the shown view with [text], or its nearest clickable parent. */
    private fun Activity.click(text: String) {
        // Hidden views and their whole subtree are skipped, so a text that is present but not
        // shown cannot be clicked.
        fun find(view: View): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        // On failure, the message lists every text found in the window, which shows what the
        // screen held at that point.
        var view = find(window.decorView) ?: throw AssertionError("no \"$text\" in ${texts(window.decorView)}")
        // Climbs to the nearest clickable ancestor, because labels inside rows and cards usually
        // are not clickable themselves.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Takes the next started intent off the shadow's queue without waiting. It returns null when
     * nothing was started.
     */
    private fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun profileShowsTheAccountAndOpensItsOrders() {
        signIn()
        // Started without an intent, as the launcher would start it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.vProfileTab).performClick()
        settleUntil { main.shows("Dana Demo") && main.shows("Metals") }
        // Each text is passed as the assertion message, so a failure names the missing label.
        listOf("demo@example.com", "Cancelled", "Browse all", "Sign out", "Version 1.0.1").forEach {
            assertTrue(it, main.shows(it))
        }
        main.click("Metals")
        // Compares only the components, so the extras, such as which box is opened, are not
        // checked.
        assertEquals(BoxDetails.newIntent(main, (parcel { it is Order.Content.Monthly }.content as Order.Content.Monthly).box, null).component,
            main.nextStarted().component)
        main.click("Browse all")
        assertEquals(Orders.newIntent(main).component, main.nextStarted().component)
    }

    @Test
    fun signedOutProfileOffersSignIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.vProfileTab).performClick()
        settleUntil { main.findViewById<View>(R.id.vSignInButton)?.isShown == true }
        assertTrue(main.findViewById<View>(R.id.vSubscribeButton).isShown)
        main.findViewById<View>(R.id.vSignInButton).performClick()
        // Matched by simple class name only, so the test needs no reference to the login
        // activity's class.
        assertEquals("AuthLoginEmailActivity", main.nextStarted().component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun ordersListOpensTheStarterKitPage() {
        signIn()
        val orders = launch<Activity>(Orders.newIntent(appRule.app))
        settleUntil { orders.shows("Starter kit") }
        orders.click("Starter kit")
        val intent = orders.nextStarted()
        assertEquals(StarterKit.newIntent(orders, parcel { it is Order.Content.Starter }.parcel).component, intent.component)
        val page = launch<Activity>(intent)
        settleUntil { page.shows("Flask") && page.shows("Delivered") }
    }

    @Test
    fun boxInTransitConfirmsReceipt() {
        signIn()
        // Parcel "P-1001-2" is the monthly box that the server reports as still in transit.
        val order = orders().first { it.content is Order.Content.Monthly && it.parcel.publicId == "P-1001-2" }
        val box = launch<Activity>(BoxDetails.newIntent(appRule.app, (order.content as Order.Content.Monthly).box, order.parcel))
        settleUntil { box.shows("In transit") && box.shows("Selfie in a mirror tube") }
        box.click("Confirm receipt")
        // Once receipt is confirmed, the box counts as delivered and the page offers support
        // instead of the confirm button.
        settleUntil { box.shows("Delivered") && box.shows("Contact support") }
        assertFalse(box.shows("Confirm receipt"))
    }

    @Test
    fun parcelPageContactsSupportByPhone() {
        signIn()
        val page = launch<Activity>(StarterKit.newIntent(appRule.app, parcel { it is Order.Content.Starter }.parcel))
        settleUntil { page.shows("Contact support") }
        page.click("Contact support")
        val request = page.nextStarted()
        val sheet = launch<Activity>(request)
        // Picks the first option whose text contains "Call".
        sheet.click(texts(sheet.window.decorView).first { it.contains("Call") })
        // Passes the sheet's choice back to the parcel page under the request intent that started
        // the sheet.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(sheet).resultIntent)
        // The page answers the phone choice by opening the dialer.
        assertEquals(Intent.ACTION_DIAL, page.nextStarted().action)
    }

    @Test
    fun vrHeadsetPageOffersTheVrApp() {
        signIn()
        val page = launch<Activity>(VrHeadset.newIntent(appRule.app, parcel { it is Order.Content.Vr }.parcel))
        settleUntil { page.shows("Install VR lessons") && page.shows("Confirm receipt") }
        page.click("Install VR lessons")
        assertEquals(InstallVr.newIntent(page).component, page.nextStarted().component)
    }

    @Test
    fun termsCloseOnlyOnceAgreed() {
        val terms = launch<Activity>(Terms.newIntent(appRule.app))
        // Tapping OK before agreeing must leave the page open.
        terms.click("OK")
        assertFalse(terms.isFinishing)
        // Tapping the item root marks the terms as agreed.
        terms.findViewById<View>(R.id.vItemRoot).performClick()
        terms.click("OK")
        // Each round moves the main looper on by 50 ms until the page finishes, which lets delayed
        // work after the tap run.
        settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); terms.isFinishing }
        // Closing the page is not enough for the test: the acceptance must also be stored in core.
        assertTrue(appRule.app.core.terms.isTermsAccepted())
    }
}

/*
 * Robolectric tests that change feature flags through the debug core and check whether
 * MainActivity and ProductDetailsActivity show the install-science prompt or a promotion card.
 * Each test first launches a screen with the flag at its default and checks that nothing is shown.
 * It then enables the flag and launches a new activity instead of reusing the first one.
 * settleUntil waits for the lists to load before any view is read. learnMoreOpens clicks the card
 * at list position 0 and reads, through the Robolectric shadow, the intent that the click
 * recorded.
 */
package com.jalvenor.melchemistry.ui.promotion

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.product.Products
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.MainTabsTest.Companion.texts
import com.jalvenor.melchemistry.ui.experiments.ExperimentsFragment
import com.jalvenor.melchemistry.ui.productdetails.ProductDetails
import com.jalvenor.melchemistry.ui.productdetails.ProductDetailsActivity
import com.jalvenor.melchemistry.ui.science.install.InstallScienceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The "install science" prompt and the promotion cards show as their feature flag and the user's state say. */
@RunWith(RobolectricTestRunner::class)
class PromptsTest {

    /**
     * AppRule supplies appRule.app, and its core gives the debug and auth objects that these tests
     * drive.
     */
    @get:Rule
    val appRule = AppRule()

    /**
     * Maps the boolean to DebugFeatureState.Enabled or Disabled and applies it through the debug
     * core.
     */
    private fun feature(feature: com.jalvenor.melchemistry.data.feature.Feature, on: Boolean) =
        appRule.app.core.debug.changeFeatureState(feature, if (on) DebugFeatureState.Enabled else DebugFeatureState.Disabled)

    /**
     * setup() takes the activity through create, start, resume and visible before the instance is
     * returned.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: android.content.Intent) = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Returns null when position 0 has no bound holder or holds some other holder type, so a null
     * result means no promotion is at the top of the list.
     */
    private fun promotionAtTop(list: RecyclerView) = list.findViewHolderForAdapterPosition(0) as? PromotionViewHolder

    /** Opens the promotion's learn-more page: the web page, as the app is not in retail mode. */
    private fun learnMoreOpens(activity: Activity, list: RecyclerView) {
        // The check uses the string resource rather than a literal, so it holds in any locale.
        assertTrue(texts(activity).contains(activity.getString(R.string.retail_promotion_feature_2)))
        // If the card is missing, !! throws a NullPointerException and the test fails at this
        // point.
        promotionAtTop(list)!!.vButton.performClick()
        // nextStartedActivity returns the intent that the click recorded; only the refcode=2 part
        // of its data URI is checked, not the full address.
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().contains("refcode=2"))
    }

    @Test
    fun installScienceShownWhenOnAndOpensStore() {
        val main = launch(MainActivity::class.java, Main.newIntent(appRule.app))
        // generateSequence calls nextStartedActivity until it returns null, so every intent
        // recorded since launch is checked; with the flag at its default, none may target
        // InstallScienceActivity.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == InstallScienceActivity::class.java.name })
        main.finish()

        feature(Features.showInstallScience, true)
        // With the flag on, the first intent that MainActivity records during setup must be the
        // prompt.
        val intent = shadowOf(launch(MainActivity::class.java, Main.newIntent(appRule.app))).nextStartedActivity
        assertEquals(InstallScienceActivity::class.java.name, intent.component!!.className)
        // Robolectric only records startActivity calls, so the prompt is built by hand from the
        // recorded intent.
        val prompt = launch(InstallScienceActivity::class.java, intent)
        prompt.findViewById<View>(R.id.vDownloadButton).performClick()
        // The download button must open the store page for the app's own package id through a
        // market: URI.
        assertEquals("market://details?id=com.jalvenor.melchemistry", shadowOf(prompt).nextStartedActivity.data.toString())
    }

    @Test
    fun newsPromotionShownToSignedOutUserWhenOn() {
        val off = launch(MainActivity::class.java, Main.newIntent(appRule.app))
        // Waits until the feed shows a known title, so the missing promotion is checked against a
        // loaded list and not an empty one.
        settleUntil { texts(off).contains("Grow a silver tree") }
        assertEquals(null, promotionAtTop(off.findViewById(R.id.vBaseList)))
        off.finish()

        feature(Features.promotion, true)
        val main = launch(MainActivity::class.java, Main.newIntent(appRule.app))
        val list = main.findViewById<RecyclerView>(R.id.vBaseList)
        settleUntil { texts(main).contains("Grow a silver tree") }
        learnMoreOpens(main, list)

        // Signed in: the feed is refreshed without the promotion.
        appRule.app.core.auth.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42")).subscribe({}, {})
        // The conditions are polled together, so the test passes only after login has finished and
        // the list shows content again with no card at position 0.
        settleUntil { appRule.app.core.auth.isLoggedIn() && texts(main).contains("Grow a silver tree") && promotionAtTop(list) == null }
    }

    @Test
    fun experimentsPromotionShownWhenOn() {
        // Finds the ExperimentsFragment among the child fragments of the activity's first fragment
        // and returns its list; first throws if that fragment is not attached yet, so call this
        // only after the screen has settled.
        fun experimentsList(details: ProductDetailsActivity): RecyclerView =
            details.supportFragmentManager.fragments[0].childFragmentManager.fragments.first { it is ExperimentsFragment }
                .requireView().findViewById(R.id.vBaseList)

        val off = launch(ProductDetailsActivity::class.java, ProductDetails.newIntent(appRule.app, Products.chemistry))
        settleUntil { texts(off).contains("Copper tree") }
        assertEquals(null, promotionAtTop(experimentsList(off)))

        feature(Features.promotion, true)
        val on = launch(ProductDetailsActivity::class.java, ProductDetails.newIntent(appRule.app, Products.chemistry))
        settleUntil { texts(on).contains("Copper tree") }
        assertNotEquals(null, promotionAtTop(experimentsList(on)))
        // The list is looked up again, and learnMoreOpens expects the same refcode=2 link as on
        // the main screen.
        learnMoreOpens(on, experimentsList(on))
    }
}

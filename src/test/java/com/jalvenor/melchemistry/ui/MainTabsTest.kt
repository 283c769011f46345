/*
 * Drives MainActivity through its tab bar under Robolectric, checking which tab views are visible,
 * which fragment fills R.id.fragmentContainer and what text is on screen. Each test launches a
 * fresh activity, clicks tab views and then waits on a condition over tabFragment or the shown
 * texts, because tab content depends on responses from the server that AppRule points the app at.
 * The companion helpers walk the decor view tree: texts collects only shown views, while findText
 * finds a view whether shown or not. appRule owns the app that the tests sign in through and
 * redirect with changeDomain.
 */
package com.jalvenor.melchemistry.ui

import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.extensions.ExtensionsFragment
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.ui.my.MyFragment
import com.jalvenor.melchemistry.ui.my.login.MyLoginFragment
import com.jalvenor.melchemistry.ui.news.NewsFragment
import com.jalvenor.melchemistry.ui.products.ProductsFragment
import com.jalvenor.melchemistry.ui.profile.AuthProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * Builds the activity from the app's own Main.newIntent and runs it through setup(), so it is
     * created, started and resumed before the test acts on it.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java, Main.newIntent(appRule.app)).setup().get()

    /**
     * Null until a tab has attached a fragment; the tests compare its type after each tab click.
     */
    private val MainActivity.tabFragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun startShowsTabBarAndNewsFromServer() {
        val activity = launch()
        // Waiting for a known news title means the server's response has been bound before the
        // fragment type is checked.
        settleUntil { texts(activity).contains("Grow a silver tree") }

        assertTrue(activity.tabFragment is NewsFragment)
        // The image card shows its picture once laid out (Picasso's fit() waits for a drawn size).
        settleFrames { activity.findViewById<ImageView>(R.id.vReagentImage).drawable != null }
        // The filter keeps this list's order, so the expected list below is compared in the order
        // written here, not the tabs' on-screen order.
        val shownTabs = listOf(R.id.vProductsTab, R.id.vNewsTab, R.id.vMyTab, R.id.vMyLoginTab, R.id.vExtensionsTab, R.id.vProfileTab)
            .filter { activity.findViewById<View>(it).visibility == View.VISIBLE }
        // Signed out: MyLogin stands in for My.
        assertEquals(listOf(R.id.vProductsTab, R.id.vNewsTab, R.id.vMyLoginTab, R.id.vExtensionsTab, R.id.vProfileTab), shownTabs)
    }

    @Test
    fun eachTabOpensItsContent() {
        val activity = launch()

        activity.findViewById<View>(R.id.vProductsTab).performClick()
        // The type check alone is not enough, because the fragment can be attached before its
        // content arrives, so the wait also needs a known product text.
        settleUntil { activity.tabFragment is ProductsFragment && texts(activity).contains("MEL Chemistry") }

        activity.findViewById<View>(R.id.vMyLoginTab).performClick()
        // MyLogin is checked through the child fragment in its vContainer, so the wait ends only
        // once the tab has attached its inner screen.
        settleUntil { (activity.tabFragment as? MyLoginFragment)?.childFragmentManager?.findFragmentById(R.id.vContainer) != null }

        activity.findViewById<View>(R.id.vExtensionsTab).performClick()
        settleUntil { activity.tabFragment is ExtensionsFragment && texts(activity).contains(activity.getString(R.string.extensions_kids_title)) }

        activity.findViewById<View>(R.id.vProfileTab).performClick()
        // The && evaluates the !! calls only after the type check, and they throw if the fragment
        // has no view yet.
        settleUntil { activity.tabFragment is AuthProfileFragment && activity.tabFragment!!.view!!.isShown }

        activity.findViewById<View>(R.id.vNewsTab).performClick()
        // Reopening News last checks that a tab shows its content again after other tabs have
        // replaced it.
        settleUntil { activity.tabFragment is NewsFragment && texts(activity).contains("Grow a silver tree") }
    }

    @Test
    fun signingInOnMyLoginTabSwapsInMyTab() {
        val activity = launch()
        activity.findViewById<View>(R.id.vMyLoginTab).performClick()
        settleUntil { activity.tabFragment is MyLoginFragment }

        // Signs in through the app's auth core instead of the login form; both subscribe callbacks
        // are empty, so a failed login shows up only as the next wait never seeing MyFragment.
        appRule.app.core.auth.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42")).subscribe({}, {})
        settleUntil { activity.tabFragment is MyFragment }
        // After sign-in the bar swaps MyLogin for My, and the two are never shown together.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vMyTab).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vMyLoginTab).visibility)
        // My lists the experiment of the signed-in user's profile, with its photo's status icon after the title.
        settleUntil {
            // The title text equals the experiment title plus a trailing space, and the wait
            // continues until that text carries at least one ImageSpan; plain text fails the
            // Spanned cast, which yields null and keeps the wait going.
            val title = findText(activity.window.decorView, "Copper tree ") as TextView?
            (title?.text as? Spanned)?.getSpans(0, title.length(), ImageSpan::class.java)?.isNotEmpty() == true
        }
    }

    @Test
    fun secondTapOnTabScrollsItToTop() {
        val activity = launch()
        settleUntil { texts(activity).contains("Grow a silver tree") }
        val list = activity.tabFragment!!.view!!.findViewById<RecyclerView>(R.id.vBaseList)
        // Scrolling far beyond any content moves the list to its end, and canScrollVertically(-1)
        // confirms that it has left the top.
        list.scrollBy(0, 10_000)
        assertTrue(list.canScrollVertically(-1))

        // Taps the tab that is already selected; the same list reference is observed below, so the
        // tab must scroll rather than rebuild.
        activity.findViewById<View>(R.id.vNewsTab).performClick()
        settleUntil {
            // Each check advances the main looper by 50 ms, so a scroll that runs over time can
            // progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            !list.canScrollVertically(-1)
        }
        // Still the same fragment type, so the second tap scrolled instead of navigating.
        assertTrue(activity.tabFragment is NewsFragment)
    }

    @Test
    fun serverDownShowsNoInternetThenContentAfterRetry() {
        // Binds a free port and closes the socket at once, leaving a local port that nothing
        // listens on, so every request is refused.
        val deadPort = ServerSocket(0).use { it.localPort }
        appRule.app.core.debug.changeDomain("http://127.0.0.1:$deadPort/")
        val activity = launch()
        // The stub is looked up once, on the fragment present right after launch, and the retry is
        // expected to reuse that same view.
        val stub = activity.tabFragment!!.view!!.findViewById<View>(R.id.vNoInternetStub)
        settleUntil { stub.visibility == View.VISIBLE }
        assertTrue(texts(activity).contains(activity.getString(R.string.no_internet_title)))

        // Restores the server's domain before Try again is tapped, so the retry is the first
        // request that can succeed.
        appRule.app.core.debug.changeDomain(appRule.server.domain())
        findText(stub, activity.getString(R.string.try_again))!!.performClick()
        settleUntil { stub.visibility != View.VISIBLE && texts(activity).contains("Grow a silver tree") }
    }

    companion object {
        /**
         * Collects the text of every shown TextView, depth first from the decor view.
         */
        fun texts(activity: android.app.Activity): List<String> =
            mutableListOf<String>().also { collect(activity.window.decorView, it) }

        private fun collect(view: View, out: MutableList<String>) {
            // isShown is false for any view inside a hidden parent, so a whole hidden subtree is
            // skipped at its root.
            if (!view.isShown) return
            if (view is TextView) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }

        /**
         * Depth-first search for the first TextView whose text equals the argument exactly;
         * asSequence stops the search at the first match.
         */
        fun findText(view: View, text: String): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
            else -> null
        }
    }
}

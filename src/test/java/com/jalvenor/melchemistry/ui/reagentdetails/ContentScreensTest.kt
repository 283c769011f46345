/*
 * Robolectric tests that drive several content screens in one running app: reagent details with
 * its molecule and link buttons, an HTML page in a WebView, the VR mode chooser with its install,
 * sign-in and instructions steps, the extensions tab, the debug screen, the force-update path, and
 * the sharing and external routing helpers. Robolectric only records startActivity calls, so each
 * next screen is launched by hand from the recorded intent, and results are passed back with
 * receiveResult. Some tests change app state outside the UI first, for example by registering a
 * package that answers a deep link or by starting a StubServer with an edited config.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.started
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.stubs.server.StubServer
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.select.BottomSheetSelectActivity
import com.jalvenor.melchemistry.ui.debug.Debug
import com.jalvenor.melchemistry.ui.forceupdate.ForceUpdateActivity
import com.jalvenor.melchemistry.ui.html.Html
import com.jalvenor.melchemistry.ui.html.HtmlActivity
import com.jalvenor.melchemistry.ui.share.Sharing
import com.jalvenor.melchemistry.ui.vr.install.InstallVrActivity
import com.jalvenor.melchemistry.ui.vr.instructions.VrInstructionsActivity
import com.jalvenor.melchemistry.ui.vr.signin.VrSignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import android.widget.Checkable
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/** Reagent details, the HTML page, the VR flow, the debug screen, force update, sharing and external routes. */
@RunWith(RobolectricTestRunner::class)
class ContentScreensTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * Subscribes to the reagent list at the CacheAndServer level and keeps the entry whose id
     * matches. Errors are ignored, so the method returns only after some emission contains the id.
     */
    private fun substance(id: Long): Substance {
        var found: Substance? = null
        appRule.app.core.repositories.reagents.getSubstances(Repository.CacheLevel.CacheAndServer)
            .subscribe({ list -> list.find { it.id == id }?.let { found = it } }, {})
        settleUntil { found != null }
        return found!!
    }

    /**
     * Calls settleUntil with a condition that is always true once setup is done, so the screen
     * goes through one settle step before the caller reads it.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { settleUntil { true } }

    /**
     * The field must be a plain TextView or a ReagentDetailsListLabel; any other view type fails
     * the cast, and with it the test.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<View>(id).let { (it as? TextView)?.text ?: (it as ReagentDetailsListLabel).text }.toString()

    /** Clicks the clickable view that shows [text]. */
    private fun clickText(view: View, text: String): Boolean {
        // Depth-first search in which a TextView whose text equals [text] tries to handle the
        // click.
        if (view is TextView && view.text.toString() == text) {
            var v: View? = view
            // Walks up from the matching text to the nearest clickable ancestor. If it reaches the
            // root without finding one, the result is false and the search goes on among later
            // siblings.
            while (v != null && !v.isClickable) v = v.parent as? View
            return v?.performClick() ?: false
        }
        // any stops at the first child subtree that returns true, so only one view is clicked even
        // when the text appears more than once.
        return view is ViewGroup && (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
    }

    /**
     * Returns this view if it is an EditText; otherwise it searches the children in order. A leaf
     * that is not a ViewGroup fails the cast, runCatching turns that into a skipped child, and
     * first() throws if no child yields an EditText.
     */
    private fun View.findFocusableEdit(): android.widget.EditText =
        this as? android.widget.EditText ?: (0 until (this as ViewGroup).childCount).asSequence()
            .mapNotNull { runCatching { getChildAt(it).findFocusableEdit() }.getOrNull() }.first()

    @Test
    fun reagentDetailsShowSubstanceAndOpenWikiAndHazardPage() {
        val details = launch(ReagentDetailsActivity::class.java, ReagentDetails.newIntent(appRule.app, substance(201)))
        assertEquals("Silver nitrate", text(details, R.id.vChemicalCompoundLabel))
        assertEquals("AgNO3", text(details, R.id.vFormulaLabel))
        assertEquals("Lunar caustic", text(details, R.id.vOtherNamesLabel))
        // For this substance the safety button is hidden and the molecule widget is shown.
        assertFalse(details.findViewById<View>(R.id.vSafetyButton).isShown)
        assertTrue(details.findViewById<View>(R.id.vMoleculeWidgetContainer).isShown)
        // After the click, the space-filling toggle must report checked through the Checkable
        // interface.
        details.findViewById<View>(R.id.vSpaceFillingButton).performClick()
        assertTrue((details.findViewById<View>(R.id.vSpaceFillingButton) as android.widget.Checkable).isChecked)

        details.findViewById<View>(R.id.vWikiButton).performClick()
        // started with a predicate requires a recorded intent that matches it; here the wiki
        // button must open a web page named after the substance.
        started { it.data == Uri.parse("https://en.wikipedia.org/wiki/Silver_nitrate") }
        details.findViewById<View>(R.id.vHazardInformationButton).performClick()
        // The hazard button opens HtmlActivity with the hazard text passed as an html extra rather
        // than as a URL.
        val page = started(HtmlActivity::class.java)
        assertTrue(page.getStringExtra("html")!!.contains("May intensify fire; oxidiser"))
    }

    @Test
    fun htmlPageShowsHtmlThenFollowsHref() {
        // Html.newIntent takes a title, the HTML and an href; here the href names an anchor inside
        // that HTML.
        val page = launch(HtmlActivity::class.java, Html.newIntent(appRule.app, "Hazards", "<p id='p'>Gloves</p>", "#p"))
        val web = page.findViewById<WebView>(R.id.vWebView)
        // The HTML is first loaded as data with a base URL, so lastLoadDataWithBaseURL holds the
        // body.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Gloves"))
        // Calling onPageFinished by hand ends that load. Only after it does the page load the
        // href, so the anchor is followed once the content exists.
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
        assertEquals("#p", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun vrFlowPicksModeThenInstallsOrAsksSignInAndShowsInstructions() {
        val details = launch(ReagentDetailsActivity::class.java, ReagentDetails.newIntent(appRule.app, substance(201)))
        // Clicks the VR button, launches the chooser sheet from the recorded intent, clicks the VR
        // mode entry, and hands the sheet's result back to details, as the platform would when the
        // sheet returns.
        val pickVr = {
            details.findViewById<View>(R.id.vVrButton).performClick()
            settleUntil { true }
            val select = started(BottomSheetSelectActivity::class.java)
            val sheet = launch(BottomSheetSelectActivity::class.java, select)
            assertTrue(clickText(sheet.window.decorView, details.getString(R.string.ve_mode_vr)))
            shadowOf(details).receiveResult(select, Activity.RESULT_OK, shadowOf(sheet).resultIntent)
        }
        // No package answers the VR link yet, so picking VR leads to the install screen.
        pickVr()
        val install = launch(InstallVrActivity::class.java, started(InstallVrActivity::class.java))
        install.findViewById<View>(R.id.vInstallButton).performClick()
        // The install button must open an intent whose data mentions the VR app's package.
        started { it.data?.toString()?.contains("com.jalvenor.melvr") == true }

        shadowOf(appRule.app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("melvr://mylink")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.jalvenor.melvr"; name = "Vr" } })
        pickVr()
        val signInIntent = started(VrSignInActivity::class.java)
        val signIn = launch(VrSignInActivity::class.java, signInIntent)
        signIn.findViewById<View>(R.id.vSkipButton).performClick()
        // Skipping sign-in still returns RESULT_OK, and the instructions screen then follows.
        shadowOf(details).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(signIn).resultIntent)
        val instructions = launch(VrInstructionsActivity::class.java, started(VrInstructionsActivity::class.java))
        instructions.findViewById<View>(R.id.vOpenButton).performClick()
        // The open button builds a melvr: link that carries the substance id 201 and a mode
        // parameter.
        started { it.data?.scheme == "melvr" && it.data!!.getQueryParameter("substance") == "201" && it.data!!.getQueryParameter("mode") != null }
    }

    @Test
    fun extensionsInstallFromWebStoreWithoutGooglePlayElseOpenTheApp() {
        // The extensions tab is enabled through a debug flag before MainActivity is launched.
        appRule.app.core.debug.changeFeatureState(Features.extensionsTab, DebugFeatureState.Enabled)
        val main = launch(MainActivity::class.java, Intent(appRule.app, MainActivity::class.java))
        main.findViewById<View>(R.id.vExtensionsTab).performClick()
        // The tab content appears later, so the test waits until the install button is shown.
        settleUntil { main.findViewById<View>(R.id.vKidsInstallButton)?.isShown == true }
        main.findViewById<View>(R.id.vKidsInstallButton).performClick()
        started { it.data == Uri.parse("https://apps.appinchina.com.cn/details/com.jalvenor.melkidsar") }
        main.findViewById<View>(R.id.vVrInstallButton).performClick()
        // The VR button goes through InstallVrActivity instead.
        started(InstallVrActivity::class.java)

        shadowOf(appRule.app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("melkidsar://mylink")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.jalvenor.melkidsar"; name = "Kids" } })
        main.findViewById<View>(R.id.vKidsInstallButton).performClick()
        started { it.data == Uri.parse("melkidsar://mylink") }
    }

    @Test
    fun debugScreenChangesReachCore() {
        // Each control on the debug screen must write directly into core.debug; every value is
        // read right after the UI change, with no settle step.
        val debug = appRule.app.core.debug
        val screen = launch(com.jalvenor.melchemistry.ui.debug.DebugActivity::class.java, Debug.newIntent(appRule.app))
        // Setting isChecked on the switch, without a click, must flip showUnreleased.
        val unreleased = debug.showUnreleased
        (screen.findViewById<View>(R.id.vUnreleasedSwitch) as Checkable).isChecked = !unreleased
        assertEquals(!unreleased, debug.showUnreleased)
        val locale = debug.allLocales.first()
        // The locales are listed by their raw strings, so clicking the text of the first one
        // selects it.
        assertTrue(clickText(screen.window.decorView, locale))
        assertEquals(locale, debug.locale)

        val feature = debug.allFeatures.first()
        // The first row of the features container is taken to belong to the first entry of
        // allFeatures; its off button must disable that feature.
        screen.findViewById<ViewGroup>(R.id.vFeaturesContainer).getChildAt(0).findViewById<View>(R.id.vOffButton).performClick()
        assertFalse(appRule.app.core.features.isFeatureEnabled(feature))
        // The domain field is a composite view, so the inner EditText is searched for; setting its
        // text must update debug.domain at once.
        screen.findViewById<ViewGroup>(R.id.vDomainEdit).findFocusableEdit().setText("http://127.0.0.1:9/")
        assertEquals("http://127.0.0.1:9/", debug.domain)
    }

    @Test
    fun serverMinimumAboveAppVersionOpensForceUpdate() {
        // Copies stubs/server-data, resolved against the working directory, into a temporary
        // directory so that config.json can be edited without changing the shared files.
        val data = Files.createTempDirectory("stub-data")
        File("stubs/server-data").listFiles()!!.forEach { Files.copy(it.toPath(), data.resolve(it.name)) }
        // Replaces the quoted "1.0.0" in config.json with "99.0.0", so the server asks for a
        // minimum far above the app's version.
        data.resolve("config.json").toFile().run { writeText(readText().replace("\"1.0.0\"", "\"99.0.0\"")) }
        // Port 0 lets the server choose a free port; domain() then gives the address the app is
        // pointed at.
        val server = StubServer.start(0, data, data.resolve("mailbox.txt"))
        try {
            appRule.app.core.debug.changeDomain(server.domain())
            // Any repository request that reaches the server is enough here; its result is
            // ignored.
            appRule.app.core.repositories.reagents.getSubstances(Repository.CacheLevel.CacheAndServer).subscribe({}, {})
            val intent = started(ForceUpdateActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
            // is not an activity, such as the application.
            assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            // started once per server answer: one screen is kept
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, appRule.app.packageManager.resolveActivity(intent, 0)!!.activityInfo.launchMode)
            launch(ForceUpdateActivity::class.java, intent).findViewById<View>(R.id.vUpdateButton).performClick()
            started { it.data?.toString() == "market://details?id=${appRule.app.packageName}" }
            // the app is 1.0.1: a longer minimum with the same start is newer, trailing zeros are not
            assertFalse(appRule.app.core.platform.isSuitableVersion("1.0.1.1"))
            assertTrue(appRule.app.core.platform.isSuitableVersion("1.0.1.0"))
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            server.stop()
        }
    }

    @Test
    fun shareImageAndExternalRoutes() {
        // An HtmlActivity with trivial content only serves as the host activity for the share and
        // routing calls.
        val activity = launch(HtmlActivity::class.java, Html.newIntent(appRule.app, "T", "<p/>"))
        // A 4x4 bitmap is enough, since only the intents are checked, not the image.
        val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        // The error callback rethrows, so a share error is not silently swallowed.
        appRule.app.sharing.share(activity, Sharing.Data.Bitmap(bitmap, "Silver")).subscribe({}, { throw it })
        val chooser = started { it.action == Intent.ACTION_CHOOSER }
        // The share intent itself is nested inside the chooser's EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", share.type)
        // The image is handed over as a content: URI, so the receiving app reads it through a
        // provider rather than a file path.
        assertEquals("content", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        val routing = appRule.app.externalRouting
        routing.copyText(activity, "MEL-123")
        assertEquals("MEL-123", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // Copying also shows a toast.
        assertTrue(ShadowToast.getLatestToast() != null)
        // ACTION_DIAL fills in the number in the dialer without placing a call.
        routing.dial(activity, "+100")
        started { it.action == Intent.ACTION_DIAL && it.data?.schemeSpecificPart == "+100" }
        routing.sendEmail(activity, "help@example.com", "Hi")
        // Email goes through a chooser whose inner intent carries the address as its data.
        started { it.action == Intent.ACTION_CHOOSER && it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data?.schemeSpecificPart == "help@example.com" }
        routing.openAppSettings(activity)
        // App settings are opened with a package: URI that names this app.
        started { it.data == Uri.parse("package:${appRule.app.packageName}") }
    }
}

/*
 * Robolectric tests of the sign-in screens and of sign-out, each driving real activities and then
 * checking the auth state from the app's core. Activities are built by hand from the intents the
 * previous screen started. launch builds the class named in an intent, and next waits for and pops
 * the next started intent, so every multi-screen flow alternates next and launch. edit writes into
 * an EditTextWidget, click waits for its target to be enabled, and shownError waits for the error
 * label. Codes the server mailed are read back through appRule.sentCode.
 */
package com.jalvenor.melchemistry.ui.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.shows
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.code.learnmore.AuthCodeLearnMoreActivity
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.auth.login.AuthLoginActivity
import com.jalvenor.melchemistry.ui.auth.login.confirmation.AuthConfirmation
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.login.wait.AuthLoginWait
import com.jalvenor.melchemistry.ui.auth.login.wait.AuthLoginWaitActivity
import com.jalvenor.melchemistry.ui.auth.logout.AuthLogout
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedInActivity
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in (e-mail code, password, confirmation link, code) and sign-out against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * A getter, so it reads the core's auth from the app that the current rule set up.
     */
    private val auth get() = appRule.app.core.auth

    private fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        // Settles once after setup, before the activity is handed back.
        settleUntil { true }
        return activity
    }

    private fun Activity.edit(id: Int, text: String) {
        findViewById<EditTextWidget>(id).text = text
    }

    private fun Activity.click(id: Int) {
        // Waits for the view to be enabled before clicking, so the click does not happen while the
        // screen still holds it disabled.
        settleUntil { findViewById<View>(id).isEnabled }
        findViewById<View>(id).performClick()
    }

    private fun Activity.next(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so each call returns a
        // different one; also keeps that intent, since the condition itself must return a Boolean.
        settleUntil { shadowOf(this).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun Activity.shownError(): String {
        // Waits until the label turns visible, then reads its text.
        settleUntil { findViewById<TextView>(R.id.vErrorLabel).visibility == View.VISIBLE }
        return findViewById<TextView>(R.id.vErrorLabel).text.toString()
    }

    private fun str(id: Int) = appRule.app.getString(id)

    @Test
    fun signInScreensShowTheirTitleButtonAndTabWords() {
        val email = launch<Activity>(AuthLoginEmail.newIntent(appRule.app))
        // shows is checked for the title, the button text and the other-ways tab text in turn.
        listOf(R.string.auth_email_title, R.string.auth_email_sign_in, R.string.auth_other_ways).forEach { assertTrue(email.shows(str(it))) }
        val chooser = launch<AuthLoginActivity>(AuthLogin.newIntent(appRule.app))
        listOf(R.string.auth_title_via_email, R.string.auth_title_with_password).forEach { assertTrue(chooser.shows(str(it))) }
    }

    @Test
    fun emailCodeSignsInAndOpensSignedInOverMain() {
        val login = launch<AuthLoginActivity>(AuthLogin.newIntent(appRule.app))
        login.edit(R.id.vEmailEdit, "new@example.com")
        login.click(R.id.vDoneButton)
        // Robolectric records the started intent without opening the screen, so the test launches
        // it itself below.
        val waitIntent = login.next()
        assertEquals(AuthLoginWaitActivity::class.java.name, waitIntent.component!!.className)

        val wait = launch<AuthLoginWaitActivity>(waitIntent)
        assertEquals("new@example.com", wait.findViewById<TextView>(R.id.vEmailLabel).text.toString())
        // sentCode gives the code mailed to that address after the Done click asked for one.
        wait.edit(R.id.vEmailCodeEdit, appRule.sentCode("new@example.com"))
        wait.click(R.id.vSignInByCodeButton)
        assertEquals(AuthSignedInActivity::class.java.name, wait.next().component!!.className)
        assertTrue(auth.isLoggedIn())
    }

    @Test
    fun wrongEmailCodeShowsItsError() {
        // Requests a code for the address without the UI, then opens the wait screen directly on
        // that address.
        appRule.login(Auth.LoginMethod.Email("new@example.com"))
        val sent = appRule.sentCode("new@example.com")
        val wait = launch<AuthLoginWaitActivity>(AuthLoginWait.newIntent(appRule.app, "new@example.com"))
        // Picks a code that differs from the sent one: 111111 when the sent code is 000000, and
        // 000000 otherwise.
        wait.edit(R.id.vEmailCodeEdit, if (sent == "000000") "111111" else "000000")
        wait.click(R.id.vSignInByCodeButton)
        // This error shows on the code field itself, not on the error label that shownError reads.
        settleUntil { wait.findViewById<EditTextWidget>(R.id.vEmailCodeEdit).error != null }
        assertEquals(str(R.string.auth_error_bad_code), wait.findViewById<EditTextWidget>(R.id.vEmailCodeEdit).error)
        assertFalse(auth.isLoggedIn())
    }

    @Test
    fun passwordSignsInAndWrongPasswordShowsItsError() {
        // Options with only the password method, so the screen offers the password field.
        val login = launch<AuthLoginActivity>(AuthLogin.newIntent(appRule.app, AuthLogin.Options(listOf(AuthLogin.Method.Password))))
        login.edit(R.id.vEmailEdit, "demo@example.com")
        login.edit(R.id.vPasswordEdit, "wrong-password")
        login.click(R.id.vDoneButton)
        assertEquals(str(R.string.auth_error_invalid_login), login.shownError())

        // The same screen is reused after the error; only the password is replaced.
        login.edit(R.id.vPasswordEdit, "copper-tree-42")
        login.click(R.id.vDoneButton)
        assertEquals(AuthSignedInActivity::class.java.name, login.next().component!!.className)
        assertTrue(auth.isLoggedIn())
    }

    @Test
    fun badEmailAndServerDownShowTheirErrors() {
        val login = launch<AuthLoginActivity>(AuthLogin.newIntent(appRule.app))
        login.edit(R.id.vEmailEdit, "not-an-email")
        login.click(R.id.vDoneButton)
        // The malformed address gets its own error while the server is still running.
        assertEquals(str(R.string.auth_error_bad_email), login.shownError())

        // With the server stopped, a well-formed address reaches the network step and fails with
        // the I/O error instead.
        appRule.server.stop()
        login.edit(R.id.vEmailEdit, "new@example.com")
        login.click(R.id.vDoneButton)
        assertEquals(str(R.string.auth_error_io), login.shownError())
    }

    @Test
    fun confirmationLinkCodeSignsIn() {
        appRule.login(Auth.LoginMethod.Email("new@example.com"))
        // The code from the mailed message is passed as the confirmation link's code, with no
        // typing.
        val confirmation = launch<Activity>(AuthConfirmation.newIntentForCode(appRule.app, appRule.sentCode("new@example.com")))
        settleUntil { confirmation.findViewById<View>(R.id.vDoneContainer).visibility == View.VISIBLE }
        assertTrue(auth.isLoggedIn())
    }

    @Test
    fun wrongCodeOnCodeTabShowsItsErrorAndLearnMoreOpens() {
        val code = launch<Activity>(AuthCode.newIntent(appRule.app))
        code.edit(R.id.vCodeEdit, "zz000000")
        code.click(R.id.vSignInButton)
        settleUntil { code.findViewById<EditTextWidget>(R.id.vCodeEdit).error != null }
        // A code rejected on this tab shows the retail invalid-code text on the field.
        assertEquals(str(R.string.retail_error_invalid_code), code.findViewById<EditTextWidget>(R.id.vCodeEdit).error)

        code.findViewById<View>(R.id.vLearnMoreButton).performClick()
        assertEquals(AuthCodeLearnMoreActivity::class.java.name, code.next().component!!.className)
    }

    @Test
    fun signOutForgetsTheAccount() {
        appRule.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42"))
        val logout = launch<Activity>(AuthLogout.newIntent(appRule.app))
        logout.click(R.id.vLogoutButton)
        settleUntil { logout.isFinishing }
        // The logout screen finishes with RESULT_OK, and auth no longer reports a login.
        assertEquals(Activity.RESULT_OK, shadowOf(logout).resultCode)
        assertFalse(auth.isLoggedIn())
    }
}

/*
 * Drives the email sign-in screen. It keeps the typed address in email and uses it to enable or
 * disable the view's done and clear buttons. On submit it checks the address locally before
 * calling auth.login. A login result is paired with intents built from options.completionLink,
 * then either routes to the signed-in screen or, for NeedCode, stores the email and link in
 * preferences and routes to the waiting screen. Each failure is sent to analytics as an error tag
 * and shown as a localized message. Options can prefill the email and start a send on first
 * attach.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager
import com.jalvenor.melchemistry.util.Emails
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

import moxy.InjectViewState

@InjectViewState
class AuthLoginEmailPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager,
    val preferences: PreferencesRepository,
    val deepLinks: DeepLinksManager,
    val options: AuthLoginEmail.Options
) : AuthLoginEmail.Presenter(resources, analytics) {

    /**
     * Starts empty, so done and clear stay disabled until the user types or options.email is
     * non-blank.
     */
    private var email = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.clearError()
        view.hideProgress(false)

        // A blank options.email leaves the field alone; otherwise the state and the view are
        // seeded together, so updateUi below sees the address.
        if (options.email.isNotBlank()) {
            email = options.email

            view.changeEmail(options.email)
        }

        view.updateAnotherWayButtonVisibility(options.showOtherWaysButton)
        view.updateTitle(options.title)
        updateUi()

        // Auto-send runs after the prefill, so send() checks the prefilled address; with an empty
        // one it stops at the badEmail check and makes no request.
        if (options.send) {
            send()
        }
    }

    override fun emailChanged(email: String) {
        this.email = email

        // hide error initially
        view.clearError()
        updateUi()
    }

    override fun clearEmailClicked() {
        analytics.event("signInClearEmailTapped").send()

        email = ""
        view.changeEmail("")
        updateUi()
    }

    override fun doneClicked() {
        analytics
            .event("signInButtonTapped")
            .putString("mode", "emailLink")
            .send()

        send()
    }

    override fun useAnotherWayClicked() {
        analytics
            .event("signInAnotherWayTapped")
            .send()

        // Passes the current text so the other sign-in screen receives the address typed here.
        router.showOtherSignInWays(email, options.completionLink)
    }

    private fun updateUi() {
        // A whitespace-only address counts as empty and disables both buttons.
        view.changeDoneEnabled(email.isNotNullOrBlank())
        view.changeEmailClearEnabled(email.isNotNullOrBlank())
    }

    private fun send() {
        view.clearError()

        // Only reports to analytics; showing the message to the user is done separately at each
        // call site.
        val sendError: (String) -> Unit = { error ->
            analytics
                .event("signInErrorReceived")
                .putString("mode", "emailLink")
                .putString("error", error)
                .send()
        }

        // basic check to fail fast
        if (!Emails.isValid(email)) {
            // An invalid address returns before any request, so progress is never shown and done
            // keeps its current state.
            sendError("badEmail")
            view.showError(resources.getString(R.string.auth_error_bad_email))
            return
        }

        val method = Auth.LoginMethod.Email(email)
        val subscription = auth.login(method)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { result ->
                val completionLink = options.completionLink
                // The stored link of an earlier attempt is cleared on any successful result. A
                // NeedCode result stores the current one again below.
                preferences.lastLoginCompletionLink = null

                // Pairs each result with the completion intents so the subscriber can destructure
                // both; an error thrown here reaches the same error handler as a login failure.
                deepLinks.newCompletionIntents(completionLink).map { Pair(result, it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Done is disabled and progress shown for the length of the request; both
                // callbacks restore them through hideProgress and updateUi.
                view.changeDoneEnabled(false)
                view.showProgress()
            }
            .subscribe(
                { (result, completionIntents) ->
                    if (result == Auth.LoginResult.Completed) {
                        analytics.event("signInSuccess")
                            .putString("mode", "emailLink")
                            .send()
                    }

                    view.hideProgress(false)
                    updateUi()

                    // Results other than Completed and NeedCode only hide progress and refresh the
                    // buttons, without navigating.
                    when (result) {
                        Auth.LoginResult.Completed -> router.showSignedIn(completionIntents, options.finishOnSuccess)
                        Auth.LoginResult.NeedCode -> {
                            // Stored only on NeedCode, after the flatMap cleared the old link, so
                            // the saved link belongs to this attempt.
                            preferences.lastSendLoginEmail = email
                            preferences.lastLoginCompletionLink = options.completionLink

                            router.showWait(email)
                        }
                        else -> {
                        }
                    }
                },
                {
                    // Auth error types are matched first, then any IOException, for example a
                    // socket timeout, which reports "io"; everything else becomes "unknown".
                    when (it) {
                        is Auth.Error.BadEmail -> {
                            sendError("badEmail")
                            view.showError(resources.getString(R.string.auth_error_bad_email))
                        }
                        is Auth.Error.InvalidLogin -> {
                            sendError("invalidLogin")
                            view.showError(resources.getString(R.string.auth_error_invalid_login))
                        }
                        is Auth.Error.RateLimited -> {
                            sendError("rateLimited")
                            view.showError(resources.getString(R.string.auth_error_rate_limited))
                        }
                        is IOException -> {
                            sendError("io")
                            view.showError(resources.getString(R.string.auth_error_io))
                        }
                        else -> {
                            sendError("unknown")
                            view.showError(resources.getString(R.string.auth_error_unknown))
                        }
                    }

                    view.hideProgress(true)
                    updateUi()
                }
            )
        // Registered through addDisposable instead of being dropped, so the base presenter holds
        // the subscription.
        addDisposable(subscription)
    }

    override fun resumed() {
        // Runs on every resume, so when the option is set the keyboard is requested each time the
        // screen comes back.
        if (options.showKeyboardOnStart) {
            view.requestKeyboard()
        }
    }

}

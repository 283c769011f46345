/*
 * Runs the e-mail and password sign-in form. Each edit stores the new value, clears any error and
 * recomputes which buttons are enabled. Done logs a tap and calls send, which checks the e-mail
 * format locally before calling AuthManager. A Completed login is paired with completion intents
 * from Options' completion link and routes to signed-in. NeedCode saves the e-mail and link to
 * preferences and routes to the wait screen. Every failure is logged with a short tag and shown as
 * a localised message.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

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

/**
 * Drives e-mail and password sign-in, in the shape of the e-mail-link presenter.
 */
@InjectViewState
class AuthLoginPasswordPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager,
    val preferences: PreferencesRepository,
    val deepLinks: DeepLinksManager,
    val options: AuthLoginPassword.Options
) : AuthLoginPassword.Presenter(resources, analytics) {

    /**
     * Kept in line with the fields through emailChanged, passwordChanged and clearEmailClicked;
     * send and updateUi read these values, not the view.
     */
    private var email = ""
    private var password = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The form starts with no error and no spinner. In this file hideProgress gets false here
        // and after a result, and true only after an error.
        view.clearError()
        view.hideProgress(false)

        // A blank prefilled e-mail leaves both the field and the stored value empty.
        if (options.email.isNotBlank()) {
            email = options.email
            view.changeEmail(options.email)
        }

        // Options alone decides whether the other-ways button and the title are visible.
        view.updateAnotherWayButtonVisibility(options.showOtherWaysButton)
        view.updateTitleVisibility(options.showTitle)
        updateUi()
    }

    override fun emailChanged(email: String) {
        this.email = email
        view.clearError()
        updateUi()
    }

    override fun passwordChanged(password: String) {
        this.password = password
        view.clearError()
        updateUi()
    }

    override fun clearEmailClicked() {
        analytics.event("signInClearEmailTapped").send()

        // The stored value is cleared along with the field, so updateUi disables Done and the
        // clear button.
        email = ""
        view.changeEmail("")
        updateUi()
    }

    override fun revealPasswordClicked() {
        view.togglePasswordReveal()
    }

    override fun useAnotherWayClicked() {
        analytics.event("signInAnotherWayTapped").send()

        // The completion link from Options is handed on, so another sign-in way can finish with
        // the same link.
        router.showOtherSignInWays(options.completionLink)
    }

    override fun doneClicked() {
        analytics
            .event("signInButtonTapped")
            .putString("mode", "password")
            .send()

        send()
    }

    private fun updateUi() {
        // Done needs a non-blank e-mail and a non-empty password, so a password of spaces still
        // enables it. The clear button only needs a non-blank e-mail.
        view.changeDoneEnabled(email.isNotNullOrBlank() && password.isNotEmpty())
        view.changeEmailClearEnabled(email.isNotNullOrBlank())
    }

    private fun send() {
        view.clearError()

        // Logs one signInErrorReceived event in password mode with a short error tag.
        val sendError: (String) -> Unit = { error ->
            analytics
                .event("signInErrorReceived")
                .putString("mode", "password")
                .putString("error", error)
                .send()
        }

        // An e-mail that Emails.isValid rejects stops here with no request. It is logged as
        // badEmail, the same tag a server BadEmail error gets.
        if (!Emails.isValid(email)) {
            sendError("badEmail")
            view.showError(resources.getString(R.string.auth_error_bad_email))
            return
        }

        // Read once, so the same link builds the intents and, on NeedCode, is saved to
        // preferences.
        val completionLink = options.completionLink
        val subscription = auth.login(Auth.LoginMethod.Password(email, password))
            .flatMap { result ->
                deepLinks.newCompletionIntents(completionLink).map { Pair(result, it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Done is disabled while the request runs; updateUi re-enables it after either
                // outcome.
                view.changeDoneEnabled(false)
                view.showProgress()
            }
            .subscribe(
                { (result, completionIntents) ->
                    view.hideProgress(false)
                    updateUi()

                    // Any result other than Completed or NeedCode only resets progress and
                    // buttons, with no routing.
                    when (result) {
                        Auth.LoginResult.Completed -> {
                            analytics.event("signInSuccess")
                                .putString("mode", "password")
                                .send()
                            router.showSignedIn(completionIntents)
                        }
                        Auth.LoginResult.NeedCode -> {
                            // Saved for the later code screens: the confirmation screen's resend
                            // reads the e-mail, and both code screens consume the link.
                            preferences.lastSendLoginEmail = email
                            preferences.lastLoginCompletionLink = completionLink
                            router.showWait(email)
                        }
                        else -> {
                        }
                    }
                },
                {
                    // BadPassword and InvalidLogin both map to the invalidLogin tag and the same
                    // message. Anything unmatched is reported as unknown.
                    when (it) {
                        is Auth.Error.BadEmail -> {
                            sendError("badEmail")
                            view.showError(resources.getString(R.string.auth_error_bad_email))
                        }
                        is Auth.Error.BadPassword, is Auth.Error.InvalidLogin -> {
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
        addDisposable(subscription)
    }
}

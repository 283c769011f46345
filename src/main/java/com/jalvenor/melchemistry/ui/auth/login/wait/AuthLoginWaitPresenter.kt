/*
 * Manages the screen where the user enters the code e-mailed to them. A 60-second resend countdown
 * runs on a clock handler that ticks once a second until the resend button appears, and a
 * successful resend restarts it. Submitting logs in with the e-mail and code, consumes the saved
 * completion link and routes to signed-in on completion. Failures from submit and resend share one
 * error mapping.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

import moxy.InjectViewState

/**
 * Signs in with the code sent to [email]; offers a resend once the countdown is over.
 */
@InjectViewState
class AuthLoginWaitPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager,
    val preferences: PreferencesRepository,
    val clock: ClockManager,
    val deepLinks: DeepLinksManager,
    val email: String
) : AuthLoginWait.Presenter(resources, analytics) {

    /**
     * Holds the countdown ticks; onDestroy cancels them all, so no tick reaches the view after the
     * presenter ends.
     */
    private val handler = clock.newHandler()
    private var code = ""
    /**
     * Clock time at which resend becomes available; it stays 0 until the first countdown starts.
     */
    private var resendAt = 0L

    /**
     * Kept as one field, so handler.cancel is given the same instance that runDelayed scheduled.
     */
    private val tick: () -> Unit = { updateResend() }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.showEmail(email)
        view.hideError()
        view.hideProgress(false)
        // The open-mail button is shown only when the router says an e-mail client can be opened.
        view.changeOpenEmailButtonVisibility(router.canOpenEmailClient())
        startCountdown()
        updateUi()
    }

    override fun onDestroy() {
        handler.cancelAll()
        super.onDestroy()
    }

    override fun emailCodeChanged(newCode: String) {
        code = newCode
        view.hideError()
        updateUi()
    }

    override fun resendClicked() {
        analytics.event("signInResendTapped").send()

        // Requests a fresh e-mail for the same address. The countdown restarts only on success; on
        // error the message is shown and the countdown is left as it was.
        val subscription = auth.login(Auth.LoginMethod.Email(email))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showProgress() }
            .subscribe(
                { view.hideProgress(true); startCountdown() },
                { view.hideProgress(true); showError(it) }
            )
        addDisposable(subscription)
    }

    override fun signInByCodeClicked() {
        send()
    }

    override fun doneClicked() {
        // The keyboard's Done submits only a code that passes Auth.isEmailCodeValid. The sign-in
        // button calls send directly, but updateUi enables it by the same check.
        if (Auth.isEmailCodeValid(code)) send()
    }

    override fun openEmailClientClicked() {
        analytics.event("signInOpenEmailTapped").send()
        router.openEmailClient()
    }

    private fun updateUi() {
        view.changeSignInByCodeEnabled(Auth.isEmailCodeValid(code))
    }

    private fun startCountdown() {
        resendAt = clock.currentTimeMillis() + RESEND_DELAY_MILLIS
        updateResend()
    }

    private fun updateResend() {
        // Any pending tick is cancelled first, so calls from startCountdown and from the tick
        // itself do not queue a second tick.
        handler.cancel(tick)
        val left = resendAt - clock.currentTimeMillis()
        if (left > 0) {
            // Seconds are rounded up: 59,001 ms left shows 60, and 1 ms shows 1. Once 0 or less is
            // left, the resend button is shown instead.
            view.showResendText(resources.getString(R.string.auth_wait_resend_in, ((left + 999) / 1000).toInt()))
            handler.runDelayed(tick, 1000L)
        } else {
            view.showResendButton()
        }
    }

    private fun send() {
        view.hideError()

        val subscription = auth.login(Auth.LoginMethod.ConfirmationEmailCode(email, code))
            .flatMap { result ->
                val completionLink = preferences.lastLoginCompletionLink
                // Cleared as soon as any login result arrives, even one that is not Completed.
                preferences.lastLoginCompletionLink = null
                deepLinks.newCompletionIntents(completionLink).map { Pair(result, it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The sign-in button stays disabled while the request runs; updateUi restores it
                // after either outcome.
                view.changeSignInByCodeEnabled(false)
                view.showProgress()
            }
            .subscribe(
                { (result, completionIntents) ->
                    view.hideProgress(false)
                    updateUi()
                    // A result other than Completed only resets progress and the button, with no
                    // routing.
                    if (result == Auth.LoginResult.Completed) {
                        analytics.event("signInSuccess").putString("mode", "emailCode").send()
                        router.showSignedIn(completionIntents)
                    }
                },
                {
                    view.hideProgress(true)
                    updateUi()
                    showError(it)
                }
            )
        addDisposable(subscription)
    }

    private fun showError(error: Throwable) {
        // Only a bad or invalid code passes true to showError; rate-limit, network and unknown
        // errors pass false.
        when (error) {
            is Auth.Error.BadCode, is Auth.Error.InvalidCode ->
                view.showError(resources.getString(R.string.auth_error_bad_code), true)
            is Auth.Error.RateLimited ->
                view.showError(resources.getString(R.string.auth_error_rate_limited), false)
            is IOException ->
                view.showError(resources.getString(R.string.auth_error_io), false)
            else ->
                view.showError(resources.getString(R.string.auth_error_unknown), false)
        }
    }

    companion object {
        private const val RESEND_DELAY_MILLIS = 60_000L
    }
}

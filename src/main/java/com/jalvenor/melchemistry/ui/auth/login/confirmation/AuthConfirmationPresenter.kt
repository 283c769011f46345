/*
 * Drives the screen reached from a login confirmation link. On first attach it either shows the
 * outcome given by Options or submits the code through AuthManager. A submitted code's result is
 * paired with completion intents built from the saved completion link. The completed flag and
 * intents stored by that step decide where doneClicked goes: signed-in with those intents, or back
 * to main.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

import moxy.InjectViewState

/**
 * Confirms the login code of a link (or only shows success), then hands over to the router.
 */
@InjectViewState
class AuthConfirmationPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager,
    val preferences: PreferencesRepository,
    val deepLinks: DeepLinksManager,
    val options: AuthConfirmation.Options
) : AuthConfirmation.Presenter(resources, analytics) {

    /**
     * True only after a Completed login or when Options asks to show success; doneClicked branches
     * on it.
     */
    private var completed = false
    /**
     * Stays empty when success comes from Options, so openSignedIn then receives no intents.
     */
    private var completionIntents: List<Intent> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val code = options.code
        // Example: showSuccess true shows success with no request; showSuccess false with a null
        // code shows the unknown error; showSuccess false with a code confirms it.
        if (options.showSuccess || code == null) {
            completed = options.showSuccess
            if (completed) view.showSuccess() else view.showError(resources.getString(R.string.auth_error_unknown))
        } else {
            confirm(code)
        }
    }

    private fun confirm(code: String) {
        val subscription = auth.login(Auth.LoginMethod.ConfirmationCode(code))
            .flatMap { result ->
                val completionLink = preferences.lastLoginCompletionLink
                // The saved link is cleared as soon as any login result arrives, so a later login
                // through this path does not pick it up again unless it is saved anew.
                preferences.lastLoginCompletionLink = null
                deepLinks.newCompletionIntents(completionLink).map { Pair(result, it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showProgress() }
            .subscribe(
                { (result, intents) ->
                    completed = result == Auth.LoginResult.Completed
                    // Intents are stored even for a non-Completed result, but doneClicked only
                    // uses them when completed is true.
                    completionIntents = intents
                    if (completed) {
                        analytics.event("signInSuccess").putString("mode", "emailLink").send()
                        view.showSuccess()
                    } else {
                        view.showError(resources.getString(R.string.auth_error_unknown))
                    }
                },
                {
                    // Errors leave completed false, so Done then finishes to main. Bad and invalid
                    // codes share one message.
                    val text = when (it) {
                        is Auth.Error.BadCode, is Auth.Error.InvalidCode -> R.string.auth_error_bad_code
                        is Auth.Error.RateLimited -> R.string.auth_error_rate_limited
                        is IOException -> R.string.auth_error_io
                        else -> R.string.auth_error_unknown
                    }
                    view.showError(resources.getString(text))
                }
            )
        addDisposable(subscription)
    }

    override fun resendClicked() {
        // A missing saved e-mail is passed on as an empty string; the saved completion link is
        // passed as is.
        router.finishAndShowLogin(preferences.lastSendLoginEmail ?: "", preferences.lastLoginCompletionLink)
    }

    override fun doneClicked() {
        // A completed login opens signed-in with the stored intents; any other state finishes and
        // shows main.
        if (completed) router.openSignedIn(completionIntents)
        else router.finishAndShowMain()
    }
}

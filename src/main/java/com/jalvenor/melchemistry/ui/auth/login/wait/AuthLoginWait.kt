/*
 * Defines the contract for the screen that waits for an email login. Two factories pass the email
 * under one key, either to an activity extra or to a fragment argument. View lists the UI commands
 * the presenter sends, ViewPresenter receives user actions and Router carries navigation. The
 * abstract Presenter joins them over shared Resources and AnalyticManager. The Moxy strategy on
 * each View method decides which commands are kept and replayed when a view attaches.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthLoginWait {
    /**
     * Serves as both the Intent extra name and the Bundle key, so AuthLoginWaitActivity can read
     * the email that newIntent stored and pass it on through newFragment.
     */
    const val KEY_EMAIL = "email"

    fun newIntent(context: Context, email: String) =
            Intent(context, AuthLoginWaitActivity::class.java).apply {
                putExtra(KEY_EMAIL, email)
            }

    fun newFragment(email: String) = AuthLoginWaitFragment().apply {
        arguments = Bundle().apply { putString(KEY_EMAIL, email) }
    }

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showEmail(email: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showResendText(text: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showResendButton()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun hideError()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showError(text: String, showInEditWidget: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeOpenEmailButtonVisibility(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeSignInByCodeEnabled(enabled: Boolean)

        /**
         * Show and hide progress carry the same tag, "progress", so the strategy is given one
         * shared tag for both instead of treating them as two separate states.
         */
        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress(continueEdit: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun emailCodeChanged(newCode: String)
        fun resendClicked()
        fun signInByCodeClicked()
        fun openEmailClientClicked()
        fun doneClicked()
    }

    interface Router : Mvp.Router {
        fun showSignedIn(completionIntents: List<Intent>)
        fun canOpenEmailClient(): Boolean
        fun openEmailClient()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter
}

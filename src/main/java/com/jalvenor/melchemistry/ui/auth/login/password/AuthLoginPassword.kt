/*
 * Defines the contract of a sign-in screen that takes an email and a password: the Options it
 * starts with, the commands its View accepts, the user events its presenter handles and the
 * navigation its Router performs. newIntent starts AuthLoginPasswordActivity with the Options in
 * an intent extra, and newFragment puts the same Options in fragment arguments, both under
 * KEY_OPTIONS. The presenter receives ViewPresenter events, drives the View and calls the Router
 * to leave the screen.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import kotlinx.android.parcel.Parcelize

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthLoginPassword {

    /**
     * With no options given, every Options default is used: both the title and the other-ways
     * button are shown, the email is empty and there is no completion link.
     */
    fun newIntent(context: Context, options: Options = Options()): Intent {
        return Intent(context, AuthLoginPasswordActivity::class.java)
                .putExtra(KEY_OPTIONS, options)
    }

    /**
     * The fragment reads its Options back from arguments under KEY_OPTIONS.
     */
    fun newFragment(options: Options): AuthLoginPasswordFragment {
        return AuthLoginPasswordFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_OPTIONS, options)
            }
        }
    }

    /**
     * Parcelable, so it can travel both as an intent extra and as a fragment argument.
     */
    @Parcelize
    class Options(
            val showOtherWaysButton: Boolean = true,
            val showTitle: Boolean = true,
            val email: String = "",
            val completionLink: DeepLink? = null
    ) : Parcelable

    /**
     * Shared key for the extra and the argument; AuthLoginPasswordActivity looks the Options up by
     * this same key.
     */
    const val KEY_OPTIONS = "options"

    /**
     * Abstract, so a subclass has to implement every ViewPresenter handler; the base class is
     * typed on this View and Router.
     */
    abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    interface View : Mvp.View {
        /**
         * SkipStrategy commands are not replayed to a view that attaches later, so email and
         * password text is pushed only to views already attached.
         */
        @StateStrategyType(value = SkipStrategy::class)
        fun changeEmail(email: String)
        @StateStrategyType(value = SkipStrategy::class)
        fun changePassword(password: String?)

        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun changeDoneEnabled(enabled: Boolean)
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun changeEmailClearEnabled(enabled: Boolean)
        /**
         * showError and clearError share the tag "error", and showProgress and hideProgress share
         * "progress", so each pair is handled under one tag by AddToEndSingleByTagStrategy.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "error")
        fun showError(text: String)
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "error")
        fun clearError()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress(continueEdit: Boolean)
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun updateAnotherWayButtonVisibility(visible: Boolean)
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun updateTitleVisibility(visible: Boolean)
        @StateStrategyType(value = SkipStrategy::class)
        fun togglePasswordReveal()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun useAnotherWayClicked()
        fun clearEmailClicked()
        fun revealPasswordClicked()
        fun doneClicked()
        fun emailChanged(email: String)
        fun passwordChanged(password: String)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    /**
     * Every exit from the screen goes through these three calls; showOtherSignInWays passes the
     * completion link on.
     */
    interface Router : Mvp.Router {
        fun showOtherSignInWays(completionLink: DeepLink?)
        fun showSignedIn(completionIntents: List<Intent>)
        fun showWait(email: String)
    }

}

/*
 * Groups the contract for the code sign-in screen: the router, view and presenter interfaces, the
 * models the view renders, and the launch options. Options travel as a Parcelable under
 * KEY_OPTIONS. newIntent puts them in the Intent extras and newFragment puts them in the fragment
 * arguments. AuthCodeActivity reads them back from its Intent and builds the fragment from them.
 * The View's strategy annotations decide which calls a Moxy view state keeps for a view that
 * attaches later.
 */
package com.jalvenor.melchemistry.ui.auth.code

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import kotlinx.android.parcel.Parcelize
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthCode {

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        fun showMelCode(code: Int, data: MelCodeData)
        fun showUnlocked(experiment: Experiment, finishSelf: Boolean)
        fun showCodeUnlocked()
        fun openCodeScanner()
        fun showOtherSignInWays(completionLink: DeepLink?)
        fun openLearnMore()
        fun showSignedIn(completionIntents: List<Intent>, finishSelf: Boolean)
    }

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeSignInButtonEnabled(enabled: Boolean)

        /**
         * showProgress and hideProgress share the "progress" tag, so their tag strategy treats
         * them as one slot.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress(continueEdit: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(model: Model)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showError(error: ErrorModel?)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateAnotherWayButtonVisibility(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTitleVisibility(visible: Boolean)

        /**
         * With SkipStrategy, requestKeyboard is not kept for replay, so a view that attaches after
         * the call never receives it.
         */
        @StateStrategyType(SkipStrategy::class)
        fun requestKeyboard()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun scanCodeClicked()
        fun codeFieldTapped()
        fun signInButtonClicked()
        fun dataChanged(model: Model)
        fun noCodeClicked()
        fun resumed()
        fun learnMoreClicked()
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun qrCodeScanned(code: String)
        fun melCodeScanned(code: Int)
        fun dontHaveSelected()
    }

    /**
     * Abstract presenter that joins the view-facing and router-facing callbacks on top of
     * Mvp.Presenter.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) :
        Mvp.Presenter<View, Router>(resources, analytics),
        ViewPresenter,
        RouterPresenter

    data class Model(val code: String = "")

    data class ErrorModel(val codeError: String? = null)

    /**
     * Every flag defaults to true and completionLink defaults to null.
     */
    @Parcelize
    class Options(
        val showOtherWaysButton: Boolean = true,
        val showTitle: Boolean = true,
        val completionLink: DeepLink? = null,
        val showKeyboardOnStart: Boolean = true,
        val finishOnSuccess: Boolean = true
    ) : Parcelable

    /**
     * Called without options, the launch uses the defaults of Options.
     */
    fun newIntent(context: Context, options: Options = Options()): Intent {
        return Intent(context, AuthCodeActivity::class.java).apply {
            putExtra(KEY_OPTIONS, options)
        }
    }

    fun newFragment(options: Options): AuthCodeFragment {
        return AuthCodeFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_OPTIONS, options)
            }
        }
    }

    /**
     * Same key for the Intent extra and the fragment argument. Both writers and AuthCodeActivity's
     * reader depend on it matching.
     */
    const val KEY_OPTIONS = "options"
}

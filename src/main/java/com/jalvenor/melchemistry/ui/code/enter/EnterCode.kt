/*
 * Defines the contract of the manual code entry screen. It holds the factories that open the
 * screen as an activity or a fragment with its Options, the state and error models, and the view,
 * router and presenter interfaces the screen is built from. The activity and the fragment both
 * receive Options under the same KEY_OPTIONS key. Each view command declares a Moxy strategy,
 * which decides whether the command is kept and replayed to a view that attaches later.
 */
package com.jalvenor.melchemistry.ui.code.enter

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import kotlinx.android.parcel.Parcelize

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object EnterCode {
    const val KEY_OPTIONS = "options"

    /**
     * With the default Options, vibrateOnAppear is false and code is null.
     */
    fun newIntent(context: Context, options: Options = Options()): Intent {
        val intent = Intent(context, EnterCodeActivity::class.java)
        intent.putExtra(KEY_OPTIONS, options)
        return intent
    }

    fun newFragment(options: Options): EnterCodeFragment {
        val fragment = EnterCodeFragment()
        val bundle = Bundle()
        // Stored as fragment arguments, so the options are kept when the fragment is recreated.
        bundle.putParcelable(KEY_OPTIONS, options)
        fragment.arguments = bundle
        return fragment
    }

    // -------------
    //   Screen
    // -------------
    @Parcelize
    data class Options(
        val vibrateOnAppear: Boolean = false,
        val code: String? = null
    ) : Parcelable

    // -------------
    //     State
    // -------------
    data class Model(
        val code: String = ""
    )

    // -------------
    //     Error
    // -------------
    data class ErrorModel(
        val codeError: String? = null
    )

    // -------------
    //      MVP
    // -------------
    interface View : Mvp.View {
        /**
         * AddToEndSingleStrategy keeps only the latest call of this command, so a view that
         * attaches later receives only the last model.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(model: Model)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeUnlockButtonEnabled(enabled: Boolean)

        /**
         * showProgress and hideProgress share the tag "progress". The tag-based strategy groups
         * them by this tag instead of by method name.
         */
        @StateStrategyType(tag = "progress", value = AddToEndSingleByTagStrategy::class)
        fun showProgress()

        @StateStrategyType(tag = "progress", value = AddToEndSingleByTagStrategy::class)
        fun hideProgress(continueEdit: Boolean)

        /**
         * With SkipStrategy the command is not stored, so a vibration sent while no view is
         * attached is lost and never replayed.
         */
        @StateStrategyType(SkipStrategy::class)
        fun vibrate()

        /**
         * AddToEndSingleStrategy again, so a later view receives only the most recent error,
         * including a null one.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showError(error: ErrorModel?)
    }

    interface Router : Mvp.Router {
        fun openCodeScanner()
        fun showMelCode(code: Int, data: MelCodeData)
        fun showSignedIn()
        fun showUnlocked(experiment: Experiment)
        fun showCodeUnlocked()
        fun showTerms(link: WebLink)
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun melCodeScanned(code: Int)
        fun qrCodeScanned(code: String)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun dataChanged(model: Model)
        fun unlockButtonClicked()
        fun scanCodeClicked()
        fun scanQrCodeClicked()
        fun codeFieldTapped()
        fun termsClicked()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    /**
     * Left abstract. It puts both presenter interfaces on top of Mvp.Presenter and leaves their
     * methods to subclasses.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter

}

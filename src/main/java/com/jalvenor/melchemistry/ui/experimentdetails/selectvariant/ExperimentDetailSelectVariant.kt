/*
 * Defines the contract for the screen that picks an experiment subproduct, with an optional
 * sign-in row. It covers the list items, the MVP view, presenter and router interfaces, and the
 * extra keys. The activity receives a types array and an addSignIn flag through newIntent. It
 * passes them on to the fragment through newFragment's arguments, under the same keys. The router
 * finishes with either a chosen subproduct or sign-in. Callers then read the result with
 * getSelectedType or isSignInSelected.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object ExperimentDetailSelectVariant {

    sealed class Item {
        /**
         * iconId is nullable, so a variant row can have no icon.
         */
        data class Variant(val iconId: Int?, val title: String, val type: Experiment.Subproduct) : Item()
        object SignIn : Item()
    }

    interface Router : Mvp.Router {
        fun finishWithVariant(type: Experiment.Subproduct)
        fun finishWithSignIn()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showItems(items: List<Item>)
    }

    /**
     * Presenter joins the base MVP presenter with ViewPresenter, so a subclass must supply
     * itemSelected.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun itemSelected(item: Item)
    }

    /**
     * KEY_TYPE and KEY_SIGN_IN are read from the result intent, while KEY_TYPES and
     * KEY_ADD_SIGN_IN carry the input.
     */
    const val KEY_TYPE = "type"
    const val KEY_TYPES = "types"
    const val KEY_SIGN_IN = "signIn"
    const val KEY_ADD_SIGN_IN = "addSignIn"

    fun newIntent(context: Context, types: Array<Experiment.Subproduct>, addSignIn: Boolean): Intent {
        val intent = Intent(context, ExperimentDetailSelectVariantActivity::class.java)
        intent.putExtra(KEY_TYPES, types)
        intent.putExtra(KEY_ADD_SIGN_IN, addSignIn)
        return intent
    }

    fun newFragment(types: Array<Experiment.Subproduct>, addSignIn: Boolean): Fragment {
        val fragment = ExperimentDetailSelectVariantFragment()

        val args = Bundle()
        // putParcelableArray requires every Subproduct to be Parcelable. The activity reads the
        // array back as Parcelable and casts each element.
        args.putParcelableArray(KEY_TYPES, types)
        args.putBoolean(KEY_ADD_SIGN_IN, addSignIn)
        fragment.arguments = args

        return fragment
    }

    /**
     * If the extra is absent, as on a cancelled result, this returns false.
     */
    fun isSignInSelected(intent: Intent): Boolean {
        return intent.getBooleanExtra(KEY_SIGN_IN, false)
    }

    /**
     * This returns null when no subproduct was put in the result.
     */
    fun getSelectedType(intent: Intent): Experiment.Subproduct? {
        return intent.getParcelableExtra(KEY_TYPE)
    }
}

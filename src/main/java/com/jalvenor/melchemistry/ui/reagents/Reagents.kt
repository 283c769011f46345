/*
 * Defines the contract for the reagents screen: the list item model, the view, the router and the
 * abstract presenter, plus a factory that builds the fragment with its arguments. The presenter
 * base is typed on Substance, the view receives lists of Item, and the router opens details for
 * one Substance.
 */
package com.jalvenor.melchemistry.ui.reagents

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

object Reagents {

    const val KEY_ADD_TOOLBAR = "addToolbar"

    enum class ItemType {

        Reagent,
        Skeleton;

        companion object {

            /**
             * Maps an ordinal back through values(), so of(1) gives Skeleton; any value outside
             * 0..1 throws, and reordering the entries changes what a stored ordinal means.
             */
            fun of(ordinal: Int): ItemType {
                return ItemType.values()[ordinal]
            }
        }
    }

    /**
     * Each subclass passes its matching ItemType, so type can be read without a when over the
     * subclasses.
     */
    sealed class Item(
        val type: ItemType
    ) {

        data class Reagent(
            val substance: Substance
        ) : Item(ItemType.Reagent)

        object Skeleton : Item(ItemType.Skeleton)
    }

    interface View : LoadingView, NoInternetView, SearchView {

        /**
         * AddToEndStrategy keeps every call in the Moxy command queue, so a reattached view
         * replays each list it was sent, in order.
         */
        @StateStrategyType(AddToEndStrategy::class)
        fun showReagents(items: List<Item>)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {

        fun openReagentDetails(substance: Substance)
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : BaseSearchPresenter<Substance, View, Router>(resources, analytics) {
    }

    /**
     * Both flags go into the arguments Bundle so they survive fragment re-creation; the defaults
     * are false for useParentForSearch and true for the toolbar.
     */
    fun newFragment(
        useParentForSearch: Boolean = false,
        addToolbar: Boolean = true
    ): Fragment {
        return ReagentsFragment().apply {
            arguments = Bundle().apply {
                // This key is a literal while the toolbar key uses KEY_ADD_TOOLBAR, so code that
                // reads it must use the same string.
                putBoolean("useParentForSearch", useParentForSearch)
                putBoolean(KEY_ADD_TOOLBAR, addToolbar)
            }
        }
    }
}

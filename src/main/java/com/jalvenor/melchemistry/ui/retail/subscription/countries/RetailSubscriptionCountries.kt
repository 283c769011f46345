/*
 * Groups the contract for a screen that picks a retail subscription country: entry points that
 * carry the currently selected country into a fragment or an activity, and the router, view and
 * presenter interfaces, plus the list model the view renders. A concrete presenter extends
 * Presenter, receives countrySelected from the view and hands the choice back through
 * Router.finishWithResult.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailSubscriptionCountries {

    /**
     * The same key is used for fragment arguments and for intent extras, so the activity can pass
     * the extra straight into newFragment.
     */
    const val KEY_SELECTED = "selected"

    fun newFragment(selected: Retail.Country) = RetailSubscriptionCountriesFragment().apply {
        arguments = Bundle().apply {
            putParcelable(KEY_SELECTED, selected)
        }
    }

    fun newIntent(context: Context, selected: Retail.Country) =
        Intent(context, RetailSubscriptionCountriesActivity::class.java).apply {
            putExtra(KEY_SELECTED, selected)
        }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        fun finishWithResult(country: Retail.Country)
    }

    interface View : Mvp.View, LoadingView, NoInternetView, SearchView {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showCountries(countries: List<Model>)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun countrySelected(country: Retail.Country)
    }

    /**
     * Each subclass fixes its own Type, so code can branch on the enum instead of checking the
     * subclass, and Item carries its selected and showDelimiter flags ready for display.
     */
    sealed class Model(val type: Type) {
        data class Section(val title: String) : Model(Type.Section)
        data class Item(
            val country: Retail.Country, val selected: Boolean, val showDelimiter: Boolean
        ) : Model(Type.Item)

        enum class Type { Section, Item }
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        BaseSearchPresenter<Retail.Country, View, Router>(resources, analytics), ViewPresenter
}

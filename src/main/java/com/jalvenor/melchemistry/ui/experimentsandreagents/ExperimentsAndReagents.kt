/*
 * Declares the contract for a screen that shows a product's experiments and reagents as tabs. The
 * presenter receives resume and tab-selection events and drives the view through showTabs and
 * changeSelectedTab. Its router can open the full product list. newFragment stores the product in
 * the fragment arguments under KEY_PRODUCT.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object ExperimentsAndReagents {

    /**
     * Experiments is a data class, so two Experiments tabs are equal when their products are
     * equal; Reagents and Debug are single objects, so each is equal only to itself.
     */
    sealed class Tab {
        data class Experiments(val product: Product) : Tab()

        object Reagents : Tab()

        object Debug : Tab()
    }

    interface Router : Mvp.Router {

        fun openAllProducts()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showTabs(tabs: List<Tab>)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeSelectedTab(selected: Tab)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun fragmentResumed()

        fun tabSelected(tab: Tab)
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    fun newFragment(product: Product): Fragment {
        val fragment = ExperimentsAndReagentsFragment()

        val args = Bundle()
        args.putParcelable(KEY_PRODUCT, product)
        fragment.arguments = args

        return fragment
    }

    const val KEY_PRODUCT = "product"
}

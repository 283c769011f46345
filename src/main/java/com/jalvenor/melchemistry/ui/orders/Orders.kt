/*
 * Defines the orders screen's contract. It covers the router that opens a starter kit, VR headset
 * or box for a parcel, the view with its Moxy state strategies, the presenter's actions and the
 * list items. A presenter built on BaseSearchPresenter pushes Item lists to the view.
 * OrdersAdapter renders those lists, turning each ItemType into a RecyclerView view type by
 * ordinal and back through ItemType.of. newFragment and newIntent are the ways to host the screen.
 */
package com.jalvenor.melchemistry.ui.orders

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

object Orders {

    interface Router : Mvp.Router {
        fun showStarterKit(
            parcel: Profile.Parcel
        )

        fun showVrHeadset(
            parcel: Profile.Parcel
        )

        fun showBox(
            box: Box,
            parcel: Profile.Parcel
        )
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View, LoadingView, NoInternetView, SearchView {
        /**
         * Only the most recent order list is kept for replay when a view attaches again.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showOrders(items: List<Item>)

        /**
         * Shares the products tag with hideFilter, so only the later of the two calls is replayed
         * and the filter ends in its last requested state.
         */
        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "products")
        fun updateFilter(
            all: List<Product>,
            selected: Set<Product>
        )

        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "products")
        fun hideFilter()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun orderClicked(
            order: Order
        )

        fun filterProductToggled(
            product: Product
        )
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : BaseSearchPresenter<Item, View, Router>(resources, analytics),
        ViewPresenter

    fun newFragment(): Fragment {
        return OrdersFragment()
    }

    fun newIntent(context: Context): Intent {
        return Intent(context, OrdersActivity::class.java)
    }

    /**
     * Each subclass fixes its ItemType, which the adapter uses as the row's view type. Skeleton is
     * one shared placeholder instance.
     */
    sealed class Item(
        val type: ItemType
    ) {
        data class OrderItem(
            val order: Order
        ) : Item(type = ItemType.Order)

        object Skeleton : Item(
            type = ItemType.Skeleton
        )
    }

    enum class ItemType {
        Order,
        Skeleton;

        companion object {
            /**
             * Reverses ordinal: of(0) is Order and of(1) is Skeleton. Any other value throws
             * because the array index is out of range.
             */
            fun of(
                ordinal: Int
            ): ItemType {
                return ItemType.values()[ordinal]
            }
        }
    }
}

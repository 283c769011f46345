/*
 * Defines the contract of the products list screen: a view that shows prepared row models,
 * presenter events for resume and selection, a router that opens a product, and factories that
 * build the screen as a fragment or an activity. Both factories store the close-button flag under
 * the same key. ProductsActivity reads that key from its intent and passes the value on to the
 * fragment arguments, so both entry points end up with the same setting.
 */
package com.jalvenor.melchemistry.ui.products

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object Products {

    const val KEY_SHOW_CLOSE_BUTTON = "showCloseButton"

    interface View : Mvp.View {

        /**
         * Only the most recent list stays in the replay queue, and earlier calls are dropped.
         */
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun showProducts(products: List<Model>)

    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun resumed()
        fun productSelected(product: Product)
    }

    interface Router : Mvp.Router {

        fun openProduct(product: Product)

    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics),
        ViewPresenter

    enum class StatusIcon {

        None,
        Active,
        Cancelled,
        Paused,
        Pending

    }

    data class Model(
        val product: Product,
        val imageUrl: String,
        val ages: String,
        val title: String,
        val description: String,
        val statusIcon: StatusIcon,
        val useAccentForAges: Boolean
    )

    /**
     * Putting the flag in fragment arguments lets it survive the system recreating the fragment.
     */
    fun newFragment(showCloseButton: Boolean = false): Fragment {
        return ProductsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_SHOW_CLOSE_BUTTON, showCloseButton)
            }
        }
    }

    fun newIntent(context: Context, showCloseButton: Boolean = false): Intent {
        return Intent(context, ProductsActivity::class.java).apply {
            putExtra(KEY_SHOW_CLOSE_BUTTON, showCloseButton)
        }
    }
}

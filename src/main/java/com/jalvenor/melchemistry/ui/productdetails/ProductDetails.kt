/*
 * Declares the product-details contract. The presenter shows a product's experiments and reagents
 * through the view, and it asks its Router to open the code scanner when the scan action is
 * clicked. newIntent stores the Product under KEY_PRODUCT, and the activity reads it back from
 * there to build its presenter.
 */
package com.jalvenor.melchemistry.ui.productdetails

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object ProductDetails {

    /**
     * newIntent writes this key and the activity's presenter factory reads it, so both sides must
     * use this constant.
     */
    const val KEY_PRODUCT = "product"

    interface View : Mvp.View {
        /**
         * Skip means the call is not replayed when a view attaches again.
         */
        @StateStrategyType(SkipStrategy::class)
        fun showExperimentsAndReagents(product: Product)
    }

    interface Router : Mvp.Router {
        fun openCodeScanner()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun scanCodeClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    fun newIntent(context: Context, product: Product): Intent {
        return Intent(context, ProductDetailsActivity::class.java).apply {
            putExtra(KEY_PRODUCT, product)
        }
    }
}

/*
 * Presenter for one product's page. On first attach it shows that product's experiments and
 * reagents, and the scan button opens the code scanner through the router.
 */
package com.jalvenor.melchemistry.ui.productdetails

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.ProductManager
import moxy.InjectViewState

@InjectViewState
class ProductDetailsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val products: ProductManager,
    private val product: Product
) : ProductDetails.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showExperimentsAndReagents(product)
    }

    override fun scanCodeClicked() {
        router.openCodeScanner()
    }

}

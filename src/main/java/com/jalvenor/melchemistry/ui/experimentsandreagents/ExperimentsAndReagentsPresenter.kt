/*
 * Sets up the tabs of one product on the first attach. The Experiments tab always comes first, and
 * the Reagents and Debug tabs are added only when their checks pass. The first tab is then
 * selected. A later tab selection is only passed on to the view state.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import moxy.InjectViewState

@InjectViewState
class ExperimentsAndReagentsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val productsCore: ProductManager,
    private val product: Product
) : ExperimentsAndReagents.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Reagents only for products that have them and while the feature is on; the debug page
        // only in debug mode.
        val tabs = mutableListOf<ExperimentsAndReagents.Tab>(ExperimentsAndReagents.Tab.Experiments(product))
        // Checked once at the first attach, so a feature or debug setting changed later does not
        // change the tabs shown.
        if (productsCore.isProductWithReagents(product) && productsCore.features.isFeatureEnabled(Features.reagents)) {
            tabs.add(ExperimentsAndReagents.Tab.Reagents)
        }
        if (productsCore.debug.isDebugEnabled) {
            tabs.add(ExperimentsAndReagents.Tab.Debug)
        }

        viewState.showTabs(tabs)
        // This is always the Experiments tab, because it is added before any check.
        viewState.changeSelectedTab(tabs.first())
    }

    override fun getTitle(): String = ProductsFormatter.getTitle(resources, product)

    override fun fragmentResumed() {
    }

    override fun tabSelected(tab: ExperimentsAndReagents.Tab) {
        viewState.changeSelectedTab(tab)
    }

}

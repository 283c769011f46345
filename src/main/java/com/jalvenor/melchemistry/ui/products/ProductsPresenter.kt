/*
 * Lists the user's active products, each with a subscription status icon. On first attach it
 * subscribes to the products-with-subscriptions stream. On each emission it maps every active
 * product to a display model built with ProductsFormatter. Errors go to an empty handler, so the
 * list keeps whatever it showed last.
 */
package com.jalvenor.melchemistry.ui.products

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.repository.Repositories
import moxy.InjectViewState

@InjectViewState
class ProductsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val products: ProductManager,
    private val repositories: Repositories
) : Products.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The subscriptions come from the cached profile, so the status icons follow each change.
        addDisposable(products.observeUserProductsWithSubscriptions()
            .subscribe({ subscriptions ->
                viewState.showProducts(products.activeProducts.map { product ->
                    val status = subscriptions.firstOrNull { it.product == product }?.subscription?.status
                    // A product with no matching entry, or with an entry that has no subscription,
                    // gets Undefined and therefore no icon.
                    toModel(product, status ?: Profile.SubscriptionStatus.Undefined)
                })
            }, {}))
    }

    private fun toModel(product: Product, status: Profile.SubscriptionStatus) = Products.Model(
        product = product,
        imageUrl = ProductsFormatter.getImageUrl(resources, product),
        ages = ProductsFormatter.getAges(resources, product),
        title = ProductsFormatter.getTitle(resources, product),
        description = ProductsFormatter.getDescription(resources, product),
        statusIcon = when (status) {
            // Each of the five statuses maps to its own icon; only Active also sets
            // useAccentForAges.
            Profile.SubscriptionStatus.Undefined -> Products.StatusIcon.None
            Profile.SubscriptionStatus.Active -> Products.StatusIcon.Active
            Profile.SubscriptionStatus.Pause -> Products.StatusIcon.Paused
            Profile.SubscriptionStatus.Cancelled -> Products.StatusIcon.Cancelled
            Profile.SubscriptionStatus.Pending -> Products.StatusIcon.Pending
        },
        useAccentForAges = status == Profile.SubscriptionStatus.Active
    )

    override fun getTitle(): String = resources.getString(R.string.title_products)

    override fun resumed() {
        // Sent on every resume, not only on first attach.
        analytics.sendScreen("Products")
    }

    override fun productSelected(product: Product) {
        router.openProduct(product)
    }

}

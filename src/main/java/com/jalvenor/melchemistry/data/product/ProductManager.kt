/*
 * Decides which products from the fixed catalog a user sees. Feature flags filter the catalog into
 * active products. Each cached profile emission is matched against that list by subscription key
 * to build product-subscription pairs. Those pairs are then reduced to plain products, falling
 * back to every active product when none match.
 */
package com.jalvenor.melchemistry.data.product

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import io.reactivex.Flowable

class ProductManager(
    val features: FeatureManager,
    val debug: DebugManager,
    val auth: AuthManager
) {
    val allProducts: List<Product>
        get() = listOf(
            Products.chemistry,
            Products.physics,
            Products.chemistryLite,
            Products.kids
        )

    val activeProducts: List<Product>
        get() = allProducts.filter { features.isProductEnabled(it.id) }

    fun isProductWithReagents(product: Product): Boolean {
        return product == Products.chemistry || product == Products.chemistryLite
    }

    fun isProductWithRetailLearnMore(product: Product): Boolean {
        // retail learn-more is shown for Chemistry/Chemistry Lite products only
        return product == Products.chemistry || product == Products.chemistryLite
    }

    /**
     * Takes only the first emission, and errors if the flowable completes without one.
     */
    fun currentUserProducts() = observeCurrentUserProducts().firstOrError()!!

    fun observeCurrentUserProducts(): Flowable<List<Product>> {
        return observeUserProductsWithSubscriptions().map { products ->
            val active = products.map { it.product }
            // users without subscribed products see all available products
            if (active.isEmpty()) activeProducts else active
        }
    }

    fun observeUserProductsWithSubscriptions(): Flowable<List<ProductAndSubscription>> {
        return auth.observeCachedProfile().map { profile ->
            activeProducts.filter { profile.subscriptions.containsKey(it.id) }
                          .map { ProductAndSubscription(it, profile.subscriptions[it.id]!!) }
        }
    }
}

/*
 * Builds the user's order list by joining repository boxes with the logged-in profile, and
 * rebuilds it whenever either source emits. Monthly orders come from boxes that have an image, an
 * enabled product and a parcel in the profile. Starter and VR kit orders are added only when a
 * feature flag is on.
 */
package com.jalvenor.melchemistry.data.orders

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.product.Products
import com.jalvenor.melchemistry.data.repository.BoxRepository
import com.jalvenor.melchemistry.data.repository.Repository

import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

class OrdersManager(
    val auth: AuthManager,
    val repository: BoxRepository,
    val delivery: DeliveryManager,
    val products: ProductManager,
    val features: FeatureManager
) {

    /**
     * Returns a stream of order lists; cacheLevel only changes how the boxes are fetched.
     */
    fun loadOrders(cacheLevel: Repository.CacheLevel): Flowable<List<Order>> {
        // A logged-out user gets one empty list, and neither the profile nor the boxes are loaded.
        if (!auth.isLoggedIn()) return Flowable.just(emptyList())
        val profiles = auth.loadProfile()
        // combineLatest emits only once both this stream and the profile stream have emitted, then
        // again on each later emission of either.
        val boxesFlowable = repository.getBoxes(cacheLevel)
        // Each box is matched to the last profile entry with the same box id. Boxes with no entry,
        // or whose entry has no parcel, are dropped, and the rest are sorted by the entry's index.
        // For example, boxes matched at indexes 3 and 1 come out with index 1 first.
        return Flowables.combineLatest(
            boxesFlowable,
            profiles
        ) { boxes, profile ->
            val monthly = boxes
                .asSequence()
                .filter { it.imageUrl != null }
                .filter { features.isProductEnabled(it.productId) }
                .mapNotNull { box ->
                    profile.getBoxesWithParcels()
                        .withIndex()
                        .findLast { it.value.box.id == box.id }
                        ?.takeIf { it.value.parcel != null }
                        ?.let { Triple(it.index, box, it.value.parcel!!) }
                }
                // keep the order in which the profile lists the boxes
                .sortedBy { (ordinal) -> ordinal }
                .map { (_, box, parcel) ->
                    Order(
                        Order.Content.Monthly(box),
                        box.product,
                        delivery.getStatus(parcel),
                        parcel
                    )
                }
                .toList()
            // With the flag off, only monthly orders are returned.
            val vrAndStarter = if (features.isFeatureEnabled(Features.showVrAndStarterKitInProfile)) {
                // If several starter kit entries exist, only the last one becomes an order.
                val starter = profile.getSkusWithParcels()
                    .findLast { it.sku.kind == Profile.Sku.Kind.StarterKit }
                    ?.let {
                        Order(
                            Order.Content.Starter,
                            Products.chemistry,
                            delivery.getStatus(it.parcel),
                            it.parcel
                        )
                    }
                val vr = profile.getSkusWithParcels()
                    .findLast { it.sku.kind == Profile.Sku.Kind.Vr }
                    ?.let {
                        Order(
                            Order.Content.Vr,
                            Products.chemistry,
                            delivery.getStatus(it.parcel),
                            it.parcel
                        )
                    }
                listOfNotNull(starter, vr)
            } else emptyList()
            // Monthly orders come first, then the starter kit, then VR.
            monthly + vrAndStarter
        }
    }
}

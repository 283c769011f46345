/*
 * Holds one order shown to the user: what was ordered, its product, its delivery status and its
 * parcel.
 */
package com.jalvenor.melchemistry.data.orders

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.product.Product

data class Order(
    val content: Content,
    val product: Product?,
    val deliveryStatus: Delivery.Status,
    val parcel: Profile.Parcel
) {

    /**
     * Only Monthly carries data, which is its box; Vr and Starter are single shared instances.
     */
    sealed class Content {

        data class Monthly(
            val box: Box
        ) : Content()

        object Vr : Content()

        object Starter : Content()
    }
}

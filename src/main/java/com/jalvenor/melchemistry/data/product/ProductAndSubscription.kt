/*
 * Pairs a product with the profile subscription held for it, and parcels the pair by delegating to
 * each part's own writer and creator.
 */
package com.jalvenor.melchemistry.data.product

import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.data.auth.Profile

data class ProductAndSubscription(
    val product: Product,
    val subscription: Profile.Subscription
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Product is written before subscription, and createFromParcel reads them in that same
        // order, so swapping either side breaks unparceling.
        product.writeToParcel(parcel, 0)
        subscription.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductAndSubscription> {
        override fun createFromParcel(parcel: Parcel): ProductAndSubscription {
            return ProductAndSubscription(
                Product.CREATOR.createFromParcel(parcel),
                Profile.Subscription.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ProductAndSubscription?> {
            return arrayOfNulls(size)
        }
    }
}

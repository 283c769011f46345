/*
 * Wraps a product id string and makes it Parcelable, writing only that id to the parcel and
 * reading it back through CREATOR.
 */
package com.jalvenor.melchemistry.data.product

import android.os.Parcel
import android.os.Parcelable

data class Product(
    val id: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            // Throws if the parcel holds a null string, because id is non-null.
            return Product(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Gson fills only the exposed fields from JSON, so orderId and titlePreparedForSearch are set
 * locally; @Parcelize writes all six constructor properties to a parcel, including those two local
 * ones.
 */
package com.jalvenor.melchemistry.data.model.box

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.util.StringUtil
import kotlinx.android.parcel.Parcelize

/**
 * A box (kit) of a product, stored in the Box table. orderId keeps the server order.
 */
@Parcelize
data class Box(
    var orderId: Int = 0,
    @SerializedName("id") @Expose var id: Long = 0,
    @SerializedName("title") @Expose var title: String = "",
    var titlePreparedForSearch: String? = null,
    @SerializedName("image") @Expose var imageUrl: String? = null,
    @SerializedName("product_id") @Expose var productId: String = ""
) : Parcelable {

    /**
     * Built anew from productId on each read, so it is neither stored nor parcelled.
     */
    val product: Product get() = Product(productId)

    /**
     * Computes the search form only while none is stored, so a title changed after the first call
     * keeps its old search form until the field is reset to null.
     */
    fun prepareForSearchOnce() {
        if (titlePreparedForSearch == null) {
            titlePreparedForSearch = StringUtil.prepareForSearch(title)
        }
    }
}

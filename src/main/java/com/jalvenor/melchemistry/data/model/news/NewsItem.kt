/*
 * Gson maps the exposed JSON fields, and orderId is left out of JSON and set locally.
 * relatedExperiments stays null when the JSON lacks it, so readers must handle null as well as an
 * empty list. Unlike Box, this class is not Parcelable.
 */
package com.jalvenor.melchemistry.data.model.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.data.product.Product

/**
 * A news card, stored in the NewsItem table. orderId keeps the server order.
 */
data class NewsItem(
    var orderId: Int = 0,
    @SerializedName("id") @Expose var id: Int = 0,
    @SerializedName("title") @Expose var title: String = "",
    @SerializedName("description") @Expose var description: String = "",
    @SerializedName("content_type") @Expose var contentType: String = "",
    @SerializedName("video") @Expose var videoUrl: String? = null,
    @SerializedName("image") @Expose var imageUrl: String? = null,
    @SerializedName("product_id") @Expose var productId: String = "",
    @SerializedName("related_experiments") @Expose var relatedExperiments: List<Experiment>? = null
) {

    /**
     * A new Product wrapping productId is made on every read.
     */
    val product: Product get() = Product(productId)

    /**
     * Holds only the id and optional title of a related experiment, with defaults of 0 and null
     * when a value is absent.
     */
    data class Experiment(
        @SerializedName("id") @Expose val id: Long = 0,
        @SerializedName("title") @Expose val title: String? = null
    )

    companion object {
        const val KEY = "com.jalvenor.NEWS"
    }
}

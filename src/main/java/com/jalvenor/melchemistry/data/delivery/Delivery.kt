/*
 * Declares the app's own delivery states and a serializable record saying whether a parcel's
 * receipt was confirmed.
 */
package com.jalvenor.melchemistry.data.delivery

import java.io.Serializable

object Delivery {
    enum class Status {
        None,
        ComingSoon,
        Sent,
        InTransit,
        Delivered,
        Wrong,
    }

    data class ReceiptConfirmation(val parcelId: String, val confirmed: Boolean) : Serializable
}

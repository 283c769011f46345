/*
 * Maps a profile parcel's delivery status to an app-side Delivery.Status, taking into account
 * receipt confirmations saved locally under each parcel's public id. Confirming a receipt saves a
 * record and then emits on a replaying processor. Subscribers to changed receive that signal on
 * the Android main thread and can call getStatus again to pick up the new state.
 */
package com.jalvenor.melchemistry.data.delivery

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.local.LocalRepository

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.ReplayProcessor

class DeliveryManager(localRepository: LocalRepository) {
    /**
     * A ReplayProcessor keeps every past signal, so a late subscriber also receives all earlier
     * change notifications.
     */
    private val changedProcessor = ReplayProcessor.create<Unit>()
    val changed: Flowable<Unit> =
        changedProcessor.observeOn(AndroidSchedulers.mainThread())

    private val receiptConfirmations =
        localRepository.of<Delivery.ReceiptConfirmation>(
            "DeliveryManager.ReceiptConfirmation",
            Delivery.ReceiptConfirmation::class.java
        )

    fun getStatus(parcel: Profile.Parcel?): Delivery.Status {
        return when {
            parcel == null -> Delivery.Status.None
            else -> {
                val receiptConfirmed = isReceiptConfirmed(parcel)
                when (parcel.deliveryStatus) {
                    Profile.DeliveryStatus.Waiting,
                    Profile.DeliveryStatus.OnHold -> Delivery.Status.ComingSoon
                    Profile.DeliveryStatus.Dispatched -> Delivery.Status.Sent
                    // Only a Shipped parcel depends on the local confirmation: Shipped with a
                    // confirmation saved becomes Delivered, and Shipped without one stays
                    // InTransit.
                    Profile.DeliveryStatus.Shipped -> when (receiptConfirmed) {
                        true -> Delivery.Status.Delivered
                        else -> Delivery.Status.InTransit
                    }
                    Profile.DeliveryStatus.Delivered -> Delivery.Status.Delivered
                    else -> Delivery.Status.Wrong
                }
            }
        }
    }

    fun confirmReceipt(parcel: Profile.Parcel) {
        // The record is stored under the parcel's publicId, the same key isReceiptConfirmed reads
        // from.
        receiptConfirmations.save(
            parcel.publicId,
            Delivery.ReceiptConfirmation(parcel.publicId, true)
        )
        // The signal is sent after saving, so a listener that re-reads the status sees the new
        // confirmation.
        changedProcessor.onNext(Unit)
    }

    /**
     * Returns false for a null parcel, a null publicId or a parcel with no stored record.
     */
    fun isReceiptConfirmed(parcel: Profile.Parcel?): Boolean {
        return parcel?.publicId?.let { id ->
            receiptConfirmations.get(id)?.confirmed
        } ?: false
    }
}

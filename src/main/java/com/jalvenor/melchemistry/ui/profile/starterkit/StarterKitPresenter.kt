package com.jalvenor.melchemistry.ui.profile.starterkit

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetailsPresenter
import moxy.InjectViewState

/**
 * Shows the delivery status of the starter-kit parcel and confirms its receipt locally.
 */
@InjectViewState
class StarterKitPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val delivery: DeliveryManager,
    val parcel: Profile.Parcel
) : StarterKit.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        analytics.sendScreen("StarterKit")
        // Re-read on every change, so a confirmed receipt updates the status at once.
        addDisposable(delivery.changed.startWith(Unit).subscribe { updateStatus() })
    }

    private fun updateStatus() {
        val status = delivery.getStatus(parcel)
        viewState.showStatus(status, parcel, BoxDetailsPresenter.headerButton(status))
    }

    override fun confirmClicked() {
        analytics.event("starterKitConfirmReceiptTapped")
            .putString("parcelId", parcel.publicId)
            .send()
        delivery.confirmReceipt(parcel)
    }
}

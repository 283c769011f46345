/*
 * Extends the common support presenter for the starter-kit parcel. A support tap is first logged
 * with the parcel's public id and its current delivery status, and only then handed to the base
 * behaviour.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.ui.support.SupportPresenter
import moxy.InjectViewState

/**
 * Support for one parcel: the tap is reported with the parcel and its delivery status.
 */
@InjectViewState
class StarterKitSupportPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    support: SupportManager,
    val delivery: DeliveryManager,
    val parcel: Profile.Parcel
) : SupportPresenter(resources, analytics, support) {

    override fun supportClicked() {
        // The delivery status is read at tap time, so the event carries whatever status the parcel
        // has at that moment.
        analytics.event("starterKitTappedSupport")
            .putString("parcelId", parcel.publicId)
            .putString("deliveryStatus", delivery.getStatus(parcel).name)
            .send()
        super.supportClicked()
    }
}

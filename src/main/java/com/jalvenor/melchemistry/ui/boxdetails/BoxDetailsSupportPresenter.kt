/*
 * Extends the common support presenter only to log a box-specific analytics event before the
 * shared support action runs. The event carries the box id, the parcel id and the parcel's
 * delivery status.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.ui.support.SupportPresenter
import moxy.InjectViewState

/**
 * Support for one box: the tap is reported with the box, its parcel (if any) and delivery status.
 */
@InjectViewState
class BoxDetailsSupportPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    support: SupportManager,
    val delivery: DeliveryManager,
    val parcel: Profile.Parcel?,
    val box: Box
) : SupportPresenter(resources, analytics, support) {

    override fun supportClicked() {
        analytics.event("boxTappedSupport")
            .putString("boxId", box.id)
            .putString("parcelId", parcel?.publicId ?: "")
            .putString("deliveryStatus", delivery.getStatus(parcel).name)
            .send()
        // The event is sent first; the base class then handles the tap.
        super.supportClicked()
    }
}

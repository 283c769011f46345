/*
 * Drives the VR-headset parcel screen. On first attach it logs the screen, warms the disk cache
 * for the three gallery images and shows them. It then subscribes to delivery changes, so the
 * status and header button follow every change, starting with one read at once. Each attach
 * rechecks whether the VR app is installed and shows the open or the install button. Confirming
 * receipt logs an event and tells the delivery manager, whose change stream then refreshes the
 * status.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetailsPresenter
import moxy.InjectViewState

/**
 * The VR-headset parcel: a gallery, its delivery status with local receipt confirmation, and an
 * open or install button for the VR app.
 */
@InjectViewState
class VrHeadsetPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val images: ImageManager,
    val vrApp: VrAppManager,
    val delivery: DeliveryManager,
    val parcel: Profile.Parcel
) : VrHeadset.Presenter(resources, analytics) {

    companion object {
        private const val GALLERY_BASE = "https://media.example/image/upload/app/profile/"

        /**
         * One fixed list serves both the preload and the gallery, so both use the same images.
         */
        val galleryUrls = listOf(
            GALLERY_BASE + "profile_vr_headset_gallery_1.png",
            GALLERY_BASE + "profile_vr_headset_gallery_2.png",
            GALLERY_BASE + "profile_vr_headset_gallery_3.png"
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        analytics.sendScreen("VrHeadset")
        addDisposable(images.preloadImagesBig(galleryUrls, ImageManager.CacheLevel.Disk).subscribe())
        viewState.showGallery(galleryUrls)
        // startWith(Unit) triggers one status update at once, before any change arrives.
        addDisposable(delivery.changed.startWith(Unit).subscribe { updateStatus() })
    }

    override fun attachView(view: VrHeadset.View) {
        super.attachView(view)
        // The app may have been installed while this screen was in the background.
        if (vrApp.isInstalled) viewState.showOpenButton(VrType.Vr) else viewState.showInstallButton(VrType.Vr)
    }

    private fun updateStatus() {
        val status = delivery.getStatus(parcel)
        viewState.showStatus(status, parcel, BoxDetailsPresenter.headerButton(status))
    }

    override fun confirmClicked() {
        analytics.event("vrHeadsetConfirmReceiptTapped")
            .putString("parcelId", parcel.publicId)
            .send()
        delivery.confirmReceipt(parcel)
    }
}

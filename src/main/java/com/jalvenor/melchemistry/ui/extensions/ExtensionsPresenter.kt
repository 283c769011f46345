package com.jalvenor.melchemistry.ui.extensions

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.kids.KidsManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import moxy.InjectViewState

/**
 * Shows the VR and Kids galleries and, each time the tab is shown, Open or Install for each app.
 */
@InjectViewState
class ExtensionsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val kids: KidsManager,
    private val vrApp: VrAppManager,
    private val images: ImageManager,
    private val china: ChinaManager
) : Extensions.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        images.preloadImagesBig(VR_GALLERY + KIDS_GALLERY, ImageManager.CacheLevel.Disk).subscribe()
        viewState.showVrGallery(VR_GALLERY)
        viewState.showKidsGallery(KIDS_GALLERY)
    }

    override fun onVisibleToUser() {
        analytics.sendScreen("Extensions")

        // Either app may have been installed or removed while the tab was hidden.
        if (vrApp.isInstalled) viewState.showVrOpenButton() else viewState.showVrInstallButton()
        if (kids.isInstalled()) viewState.showKidsOpenButton() else viewState.showKidsInstallButton()
    }

    companion object {
        private const val GALLERY_BASE = "https://res.cloudinary.com/example-account/image/upload/app/extensions/"

        private val VR_GALLERY = (1..3).map { "${GALLERY_BASE}extensions_vr_$it.png" }
        private val KIDS_GALLERY = (1..3).map { "${GALLERY_BASE}extensions_kids_$it.png" }
    }

}

/*
 * Adapts the shared VR flow to the headset page. The open button goes straight to the app's base
 * link with no VR or 3D choice, sign-in is never asked, and each open or install tap is logged
 * before the shared handling runs.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrPresenter

/**
 * Opens the VR app from the headset page, or leads to installing it.
 */
class VrHeadsetVrPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    vrApp: VrAppManager,
    china: ChinaManager,
    auth: AuthManager
) : VrPresenter(resources, analytics, vrApp, china, auth) {

    /**
     * askSignIn false skips the sign-in prompt in VrPresenter.openVrUrl.
     */
    override fun provideOptions() = Vr.Options(false)

    fun openVrClicked() {
        // The type falls back to its default, Vr.
        openVrUrl(url = vrApp.getAppUrl())
    }

    /**
     * When the app is missing, super.openVrUrl calls openInstallVr, so a single tap logs both the
     * open event and the install event.
     */
    override fun openVrUrl(url: String, type: VrType) {
        analytics.event("vrHeadsetOpenVrTapped")
            .putString("mode", type.id)
            .send()

        super.openVrUrl(url, type)
    }

    override fun openInstallVr() {
        analytics.event("vrHeadsetInstallVrTapped").send()

        super.openInstallVr()
    }
}

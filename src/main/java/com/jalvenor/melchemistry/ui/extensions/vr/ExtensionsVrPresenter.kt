/*
 * Adapts the shared VR presenter for the extensions screen. It fixes the options and starts the
 * open flow from the app URL. It also wraps the inherited open and install steps so that each one
 * sends an analytics event before the base behaviour runs.
 */
package com.jalvenor.melchemistry.ui.extensions.vr

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.extensions.Extensions
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrPresenter

class ExtensionsVrPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    vrApp: VrAppManager,
    china: ChinaManager,
    auth: AuthManager
) : VrPresenter(resources, analytics, vrApp, china, auth), Extensions.VrViewPresenter {

    override fun provideOptions() = Vr.Options(false)

    override fun openVrClicked() {
        // Only the URL is passed, so the default type declared for openVrUrl in the base class
        // supplies the mode.
        openVrUrl(
            url = vrApp.getAppUrl()
        )
    }

    /**
     * The event records the type id as mode, then the base class does the actual opening.
     */
    override fun openVrUrl(url: String, type: VrType) {
        analytics
            .event("openVRLessonsTapped")
            .putString("mode", type.id)
            .send()

        super.openVrUrl(url, type)
    }

    override fun openInstallVr() {
        analytics
            .event("installVRLessonsTapped")
            .send()

        super.openInstallVr()
    }

}

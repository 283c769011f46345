package com.jalvenor.melchemistry.ui.vr.install

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import moxy.InjectViewState

@InjectViewState
class InstallVrPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val vrApp: VrAppManager,
    val china: ChinaManager
) : InstallVr.Presenter(resources, analytics) {

    fun closeClicked() {
        view.hide()
    }

    /**
     * Google Play when it is on the device, else the web store.
     */
    fun installClicked() {
        if (china.isGooglePlayInstalled()) {
            router.openGooglePlay(vrApp.appPackageName)
        } else {
            router.openWeb(vrApp.allAppStoresUrl)
        }
        view.hide()
    }
}

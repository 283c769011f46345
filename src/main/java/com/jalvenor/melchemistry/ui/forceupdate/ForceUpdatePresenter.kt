/*
 * Presenter for the force-update screen. Tapping update only calls router.openGooglePlay; the
 * screen shows no other state and handles no other action.
 */
package com.jalvenor.melchemistry.ui.forceupdate

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import moxy.InjectViewState

@InjectViewState
class ForceUpdatePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val platform: PlatformManager
) : ForceUpdate.Presenter(resources, analytics) {

    override fun updateClicked() {
        router.openGooglePlay()
    }
}

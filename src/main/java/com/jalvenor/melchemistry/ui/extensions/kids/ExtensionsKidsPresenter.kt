/*
 * Routes the kids lessons tap: an analytics event is sent for the chosen branch, then the
 * inherited router opens either the installed app by its URL or an install page.
 */
package com.jalvenor.melchemistry.ui.extensions.kids

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.kids.KidsManager
import com.jalvenor.melchemistry.ui.extensions.Extensions
import moxy.InjectViewState

@InjectViewState
class ExtensionsKidsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val kids: KidsManager,
    val china: ChinaManager,
) : Extensions.KidsPresenter(resources, analytics) {

    override fun openKidsClicked() {
        // Each branch sends its analytics event before navigating.
        if (kids.isInstalled()) {
            analytics.event("openKidsARLessonsTapped").send()
            openKids()
        } else {
            analytics.event("installKidsARLessonsTapped").send()
            openInstallKids()
        }
    }

    private fun openKids() {
        router.openAppUrl(kids.appUrl)
    }

    private fun openInstallKids() {
        // Without Google Play, a web page listing app stores opens in place of the store page for
        // the package.
        if (china.isGooglePlayInstalled()) {
            router.openGooglePlay(kids.appPackageName)
        } else {
            router.openWeb(kids.allAppStoresUrl)
        }
    }

}

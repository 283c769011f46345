/*
 * Carries out the install sheet's two exits through ExternalRouting, opening either a store page
 * for a package or an in-app browser tab for a URL.
 */
package com.jalvenor.melchemistry.ui.vr.install

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class InstallVrRouter(
        fragment: BaseFragment,
        val externalRouting: ExternalRouting
) : FragmentRouter(fragment), InstallVr.Router {

    override fun openGooglePlay(packageName: String) {
        externalRouting.openGooglePlay(fragment.requireContext(), packageName)
        // The store link closes the sheet's activity afterward, while openWeb below leaves it
        // open.
        finishAfterTransition()
    }

    override fun openWeb(url: String) {
        externalRouting.openUrlInTab(context, url)
    }

}

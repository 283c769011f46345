/*
 * Maps each navigation request from the extensions presenter to an external routing call, passing
 * the context held by the fragment router base.
 */
package com.jalvenor.melchemistry.ui.extensions.kids

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.extensions.Extensions
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class ExtensionsKidsRouter(
    fragment: BaseFragment,
    val externalRouting: ExternalRouting
) : FragmentRouter(fragment), Extensions.Router {
    override fun openGooglePlay(packageName: String) = externalRouting.openGooglePlay(context, packageName)
    /**
     * openWeb shows the page in a tab, unlike openAppUrl, which hands its URL to openUrl.
     */
    override fun openWeb(url: String) = externalRouting.openUrlInTab(context, url)
    override fun openAppUrl(url: String) = externalRouting.openUrl(context, url)
}

/*
 * Sends the force update screen's store request to external routing. It uses the fragment's
 * activity as context and, unlike the kids router, passes no package name.
 */
package com.jalvenor.melchemistry.ui.forceupdate

import android.content.Context
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class ForceUpdateRouter(
    fragment: BaseFragment,
    val externalRouting: ExternalRouting
) : FragmentRouter(fragment), ForceUpdate.Router {

    override fun openGooglePlay() = externalRouting.openGooglePlay(activity as Context)

}

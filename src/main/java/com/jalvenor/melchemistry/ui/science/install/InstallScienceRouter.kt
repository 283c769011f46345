/*
 * Carries out the screen's navigation by handing the package name to ExternalRouting together with
 * the context from the FragmentRouter base, which wraps the given fragment.
 */
package com.jalvenor.melchemistry.ui.science.install

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

@Suppress("MemberVisibilityCanBePrivate")
class InstallScienceRouter(
    fragment: BaseFragment,
    val externalRouting: ExternalRouting
) : FragmentRouter(fragment), InstallScience.Router {

    override fun openGooglePlay(packageName: String) {
        externalRouting.openGooglePlay(context, packageName)
    }
}

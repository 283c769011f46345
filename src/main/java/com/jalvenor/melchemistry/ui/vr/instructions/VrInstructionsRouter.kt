/*
 * Sends the VR instructions open action to the external URL handler, then calls the base router's
 * finishAfterTransition.
 */
package com.jalvenor.melchemistry.ui.vr.instructions

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class VrInstructionsRouter(fragment : BaseFragment, val externalRouting: ExternalRouting) :
    FragmentRouter(fragment), VrInstructions.Router {

    override fun openUrl(url: String) {
        // The external call runs first, while the fragment can still supply a context through
        // requireContext.
        externalRouting.openUrl(fragment.requireContext(), url)
        finishAfterTransition()
    }
}

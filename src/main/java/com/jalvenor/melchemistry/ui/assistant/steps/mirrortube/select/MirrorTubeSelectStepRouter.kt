/*
 * Opens the full-screen mirror tube screen for a chosen photo by starting the intent from
 * MirrorTube.newIntent, using the context and startActivity that FragmentRouter provides for the
 * wrapped fragment.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.assistant.mirrortube.MirrorTube
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class MirrorTubeSelectStepRouter(fragment: BaseFragment) : FragmentRouter(fragment), MirrorTubeSelectStep.Router {

    override fun openFullscreen(photo: AssistantPhoto) {
        startActivity(MirrorTube.newIntent(context, photo))
    }
}

/*
 * Turns the step's fullscreen request into navigation: openFullscreen builds a MirrorTube intent
 * from the fragment context and the photo, then starts it through FragmentRouter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.assistant.mirrortube.MirrorTube
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class MirrorTubeStepRouter(fragment: BaseFragment) : FragmentRouter(fragment), MirrorTubeStep.Router {

    override fun openFullscreen(photo: AssistantPhoto) {
        startActivity(MirrorTube.newIntent(context, photo))
    }
}

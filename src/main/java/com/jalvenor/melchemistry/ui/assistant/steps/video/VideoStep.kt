/*
 * Collects the video step's contracts: a fragment factory, the view and presenter interfaces, and
 * an abstract presenter base. newFragment stores the assistant and step as parcelables under the
 * same keys that VideoStepFragment.providePresenter reads back, so the two sides must keep these
 * keys identical. Both view methods share the tag video and one strategy class, and the matching
 * commands in `VideoStep$View$$State` carry the same values.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.StateStrategyType

object VideoStep {

    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        return VideoStepFragment().apply {
            // The arguments are set before the fragment is returned, so they are already in place
            // when Moxy later calls providePresenter.
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }

    interface ViewPresenter : Mvp.ViewPresenter<View>, BaseStep.ViewPresenter {

    }

    interface View : Mvp.View {

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "video")
        fun showVideo(videoUrl: String)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "video")
        fun releaseVideo()
    }

    /**
     * Concrete presenters such as VideoStepPresenter fix the view to VideoStep.View, the router to
     * Mvp.NoRouter and the step type to AssistantActionStep.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        assistant: Assistant,
        step: AssistantActionStep
    ) : BaseStep.Presenter<View, Mvp.NoRouter, AssistantActionStep>(
        resources, analytics,
        assistant, step
    ), ViewPresenter
}

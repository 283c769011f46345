/*
 * Groups the contracts for the mirror-tube step of an assistant. The view extends the base
 * action-step view with open-button and progress calls, the presenter contract adds an open
 * action, and the router can show a photo fullscreen. The abstract Presenter binds these to
 * BaseActionStepPresenter, and newFragment packs the assistant and step into the arguments of a
 * MirrorTubeStepFragment.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepPresenter
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

object MirrorTubeStep {

    interface View: BaseActionStep.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateOpenButton(isVideo: Boolean)

        /**
         * Both progress calls share one tag, so only the latest of show or hide survives in the
         * view state.
         */
        @StateStrategyType(tag = "progress", value = AddToEndSingleTagStrategy::class)
        fun showProgress()

        @StateStrategyType(tag = "progress", value = AddToEndSingleTagStrategy::class)
        fun hideProgress()
    }

    interface ViewPresenter: BaseActionStep.ViewPresenter<View> {
        fun openTapped()
    }

    interface Router: Mvp.Router {
        fun openFullscreen(photo: AssistantPhoto)
    }

    /**
     * Left abstract, so a concrete subclass must implement openTapped along with anything
     * BaseActionStepPresenter leaves open.
     */
    abstract class Presenter(
        resources: Resources, analytics: AnalyticManager, video: VideoManager, clock: ClockManager,
        assistant: Assistant, step: AssistantActionStep
    ): BaseActionStepPresenter<View, Router>(resources, analytics, video, clock, assistant,
        step), ViewPresenter

    interface RouterProvider: Mvp.RouterProvider<Router>

    /**
     * Both models go in through putParcelable, so they must be Parcelable, and whatever reads the
     * arguments must use these exact keys.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        return MirrorTubeStepFragment().apply {
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }
}

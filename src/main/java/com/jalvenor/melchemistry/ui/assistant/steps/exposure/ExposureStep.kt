/*
 * Declares the MVP contract for the long-exposure assistant step: the fragment implements View and
 * RouterProvider, the presenter implements ViewPresenter, and the router does the sharing and
 * fullscreen navigation. User taps go from the view to ViewPresenter, results such as a taken
 * image come back through RouterPresenter, and the presenter sends display commands to View.
 * newFragment is the entry point and writes the arguments the fragment needs to build its
 * presenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepPresenter
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

object ExposureStep {

    interface View: BaseActionStep.View {


        /**
         * Add-to-end-single keeps only the latest image command, so a recreated view shows the
         * most recent result.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showLongExposureImage(uri: Uri)

        /**
         * One-execution shows the toast once and does not replay it when the view is reattached.
         */
        @StateStrategyType(OneExecutionStateStrategy::class)
        fun showImageSavedToast()
    }

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        fun openTapped()
        fun shareTapped()
        fun retryTapped()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        video: VideoManager,
        clock: ClockManager,
        assistant: Assistant,
        step: AssistantActionStep
    ) : BaseActionStepPresenter<View, Router>(resources, analytics, video, clock, assistant, step), ViewPresenter

    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        return ExposureStepFragment().apply {
            arguments = Bundle().apply {
                // These keys must match the ones ExposureStepFragment.providePresenter reads back
                // from the arguments.
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }

    interface RouterPresenter: Mvp.RouterPresenter {

        fun longExposureImageTaken(uri: Uri)
        fun imageSavedToGallery()

    }

    interface Router: Mvp.Router {
        fun shareImage(uri: Uri)
        fun openFullscreen()
    }

    interface RouterProvider: Mvp.RouterProvider<Router>

}

/*
 * Defines the selfie-processing assistant step: a fragment factory, the View and ViewPresenter
 * contracts, and an abstract presenter base. newFragment packs the assistant and step into
 * fragment arguments. View adds prepare-button and image-filter commands, each tagged so that
 * show/hide and enable/disable pairs share a tag. The Presenter only forwards its dependencies to
 * BaseActionStepPresenter and uses no router.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.process

import android.content.res.Resources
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
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.StateStrategyType

object ProcessSelfieStep {
    /**
     * Both models go in as Parcelables under fixed string keys, and whatever reads them back must
     * use the same keys.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        val fragment = ProcessSelfieStepFragment()
        val bundle = Bundle()
        bundle.putParcelable("com.jalvenor.ASSISTANT", assistant)
        bundle.putParcelable("com.jalvenor.ASSISTANT_STEP", step)
        fragment.arguments = bundle
        return fragment
    }

    //////////////////////////////////////////////////////////////////////////////
    // View
    //////////////////////////////////////////////////////////////////////////////

    interface View : BaseActionStep.View {
        /**
         * showPrepareButton and hidePrepareButton share the "button" tag, and the generated view
         * state copies this tag and strategy.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "button")
        fun showPrepareButton()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "button")
        fun hidePrepareButton()

        /**
         * enableImageFilter and disableImageFilter share the "filter" tag. Only enable carries an
         * animated flag.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "filter")
        fun enableImageFilter(animated: Boolean)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "filter")
        fun disableImageFilter()
    }

    //////////////////////////////////////////////////////////////////////////////
    // ViewPresenter
    //////////////////////////////////////////////////////////////////////////////

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        /**
         * The one user action this step adds to the base action-step presenter contract.
         */
        fun prepareTapped()
    }

    //////////////////////////////////////////////////////////////////////////////
    // Presenter
    //////////////////////////////////////////////////////////////////////////////

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        video: VideoManager,
        clock: ClockManager,
        assistant: Assistant,
        step: AssistantActionStep
    ) : BaseActionStepPresenter<View, Mvp.NoRouter>(
        resources,
        analytics,
        video,
        clock,
        assistant,
        step
    ), ViewPresenter
}

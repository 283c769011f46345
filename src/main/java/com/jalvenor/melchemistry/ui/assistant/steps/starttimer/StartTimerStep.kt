/*
 * Builds the start-timer assistant step and defines the contract between its screen and presenter.
 * newFragment packs the assistant and the step into the fragment's arguments, and the fragment
 * later reads them back to build its presenter. The View interface lists three bottom-panel states
 * the presenter can ask for, and ViewPresenter adds the one user action the fragment passes back.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.starttimer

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
import com.jalvenor.melchemistry.ui.assistant.steps.finalstep.FinalStep

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object StartTimerStep {
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment =
        StartTimerStepFragment().apply {
            // These two keys must match the ones StartTimerStepFragment.providePresenter reads
            // with BundleUtils.getExtra, and both values must be Parcelable for putParcelable.
            arguments = Bundle().also {
                it.putParcelable("com.jalvenor.ASSISTANT", assistant)
                it.putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }

    /**
     * This class is abstract because startTimerClicked, inherited from ViewPresenter, has no body
     * here, so a concrete subclass has to supply it.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        videos: VideoManager,
        clock: ClockManager,
        assistant: Assistant,
        step: AssistantActionStep
    ) : BaseActionStepPresenter<View, FinalStep.Router>(resources, analytics, videos, clock, assistant, step),
        ViewPresenter

    interface View : BaseActionStep.View {
        /**
         * AddToEndSingleStrategy keeps only the latest call of each method for replay. The three
         * methods are separate commands, so their stored order decides which state wins. For
         * example, the calls start, widget, start replay as widget then start, which leaves the
         * start button showing.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showStartTimerButton(text: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showTimeTimerButton(text: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showOtherTimersWidget()
    }

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        fun startTimerClicked()
    }
}

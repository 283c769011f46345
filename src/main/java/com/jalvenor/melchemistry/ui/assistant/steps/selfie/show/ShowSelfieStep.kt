/*
 * Declares the contract for an assistant step that shows a selfie photo, with an optional
 * fullscreen view, a timer and a ringing signal. newFragment packs the Assistant and the
 * AssistantActionStep into a ShowSelfieStepFragment's arguments. View lists the screen commands,
 * and its Moxy annotations decide how each command is kept for replay to a view that attaches
 * later. ViewPresenter lists the user events the screen reports back. Presenter ties both to
 * BaseActionStepPresenter with Mvp.NoRouter and leaves the handlers to a subclass.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepPresenter
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object ShowSelfieStep {

    /**
     * Both objects go in as Parcelables, so Assistant and AssistantActionStep must be Parcelable.
     * The two keys must match whatever later reads the arguments back.
     */
    fun newFragment(assistant : Assistant, step : AssistantActionStep) : Fragment {
        val fragment = ShowSelfieStepFragment()
        val args = Bundle()
        args.putParcelable("com.jalvenor.ASSISTANT", assistant)
        args.putParcelable("com.jalvenor.ASSISTANT_STEP", step)
        fragment.arguments = args
        return fragment
    }

    /**
     * Adds fullscreen, timer and ringing commands to the base step view. The shared tags pair each
     * show command with its hide command: "fullscreen", "timer" and "ring".
     */
    interface View : BaseActionStep.View {

        /**
         * Shares the "fullscreen" tag and strategy with hideFullscreenImage, so both are queued
         * the same way and the queue handles them as a pair.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "fullscreen")
        fun showFullscreenImage(imageUrl: String, imageOrientation: AssistantPhoto.Orientation, animateFilter: Boolean)

        /**
         * SkipStrategy keeps no copy, so a view that is detached when this is sent never receives
         * it.
         */
        @StateStrategyType(value = SkipStrategy::class)
        fun askForHideFullscreenImage()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "fullscreen")
        fun hideFullscreenImage()

        /**
         * showTimer and hideTimer share the "timer" tag, just as the ringing pair shares "ring".
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "timer")
        fun showTimer(timerParams: TimerParams)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "timer")
        fun hideTimer()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "ring")
        fun startRinging()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "ring")
        fun stopRinging()
    }

    /**
     * Events the view reports back, such as open and close taps and the moment the fullscreen
     * image has finished showing.
     */
    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {

        fun openTapped()
        fun closeTapped()
        fun fullScreenShowed()
        /**
         * Returns a Boolean, so the caller can tell whether the presenter handled the back press.
         */
        fun backPressed() : Boolean
    }

    /**
     * Declares no handlers of its own, so a concrete subclass must supply every ViewPresenter
     * method.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager, video: VideoManager, clock: ClockManager,
                             assistant: Assistant, step: AssistantActionStep)
        : BaseActionStepPresenter<View, Mvp.NoRouter>(resources, analytics, video, clock, assistant, step), ViewPresenter
}

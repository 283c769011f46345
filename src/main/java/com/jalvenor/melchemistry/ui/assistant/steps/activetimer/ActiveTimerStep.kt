/*
 * Defines the pieces of an assistant step whose view shows or hides a reset button, a YouTube
 * video, a timer and its description, and another-timers widget. newFragment packs the assistant
 * and its action step into a fragment's arguments. View lists the updates a presenter may push,
 * and ViewPresenter adds the playback callbacks the fragment reports back. Presenter ties both to
 * BaseStep.Presenter without a router.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object ActiveTimerStep {

        /**
         * Both objects go into the fragment's arguments Bundle under two fixed keys, so the
         * fragment must read them back with exactly these keys.
         */
        fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment =
            ActiveTimerStepFragment().apply {
                val args = Bundle().apply {
                    putParcelable("com.jalvenor.ASSISTANT", assistant)
                    putParcelable("com.jalvenor.ASSISTANT_STEP", step)
                }
                arguments = args
            }

        interface View : Mvp.View {

            /**
             * AddToEndSingleStrategy keeps only the latest call of each method, so a view that
             * attaches again gets the current state rather than every earlier toggle.
             */
            @StateStrategyType(AddToEndSingleStrategy::class)
            fun updateResetButtonVisibility(visible: Boolean)

            @StateStrategyType(AddToEndSingleStrategy::class)
            fun updateYoutube(visible: Boolean, videoId: String)

            @StateStrategyType(AddToEndSingleStrategy::class)
            fun updateTimer(enable: Boolean)

            @StateStrategyType(AddToEndSingleStrategy::class)
            fun updateTimerDescription(description: String)

            @StateStrategyType(AddToEndSingleStrategy::class)
            fun updateOtherTimersWidget(visible: Boolean)

            /**
             * SkipStrategy keeps no copy of this call, so playback is never replayed to a view
             * attached later.
             */
            @StateStrategyType(SkipStrategy::class)
            fun playYoutube()

        }

        interface ViewPresenter : Mvp.ViewPresenter<View>, BaseStep.ViewPresenter {

            fun playYoutubeClicked()

            fun youtubeStarted()

            /**
             * playedToEnd lets the presenter tell whether the video finished or was stopped before
             * its end.
             */
            fun youtubeStopped(playedToEnd: Boolean)

        }

        /**
         * Left abstract: the constructor only forwards its four dependencies to
         * BaseStep.Presenter, and a subclass must still implement the playback callbacks declared
         * in ViewPresenter.
         */
        abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager,
            assistant: Assistant,
            step: AssistantActionStep
        ) : BaseStep.Presenter<View, Mvp.NoRouter, AssistantActionStep>(
            resources,
            analytics,
            assistant,
            step
        ),
            ViewPresenter
    }

/*
 * Defines the contract for an assistant step that performs an action. On top of the base action
 * step, the view can show a troubleshooting button and an audio player, the presenter reacts to
 * troubleshooting clicks, and the router opens the troubleshooting screen. newFragment packs the
 * assistant and the step into the fragment's arguments, and ActionStepFragment reads them back
 * under the same two keys to build its presenter, so those keys must stay identical in both
 * places.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepPresenter
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object ActionStep {
    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        fun troubleshootingClicked()
    }

    interface View : BaseActionStep.View {
        /**
         * AddToEndSingleStrategy keeps only the latest call of this method in the Moxy view state
         * and replays it when a view attaches again, so the button comes back after the fragment's
         * view is recreated.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showTroubleshootingButton(title: String)

        /**
         * Same strategy: only the last audio and photo pair is kept and replayed to a reattached
         * view.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showAudioPlayer(audioUrl: String, photoUrl: String)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        /**
         * Receives everything the troubleshooting screen needs in one call; the router groups the
         * first five values into a step info and passes the troubleshooting data alongside it.
         */
        fun showTroubleshooting(productId: String,
                                experimentId: Long,
                                experimentTitle: String,
                                stepNumber: Int,
                                stepOrderId: Int,
                                troubleshooting: AssistantStepTroubleshooting
        )
    }

    /**
     * The assistant and the step travel as parcelables in the arguments, so they survive fragment
     * recreation and are read back in providePresenter.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        val fragment = ActionStepFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("com.jalvenor.ASSISTANT", assistant)
            putParcelable("com.jalvenor.ASSISTANT_STEP", step)
        }
        return fragment
    }

    /**
     * Passes all constructor arguments unchanged to BaseActionStepPresenter, typed to this step's
     * View and Router, and adds the ViewPresenter contract.
     */
    abstract class Presenter constructor(
            resources: Resources,
            analytics: AnalyticManager,
            video: VideoManager,
            clock: ClockManager,
            assistant: Assistant,
            step: AssistantActionStep
    ) : BaseActionStepPresenter<View, Router>(resources, analytics, video, clock, assistant, step), ViewPresenter
}

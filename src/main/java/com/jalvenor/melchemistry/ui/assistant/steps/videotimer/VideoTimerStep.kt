/*
 * Defines the contract of an assistant step that plays a video next to a timer. newFragment packs
 * the assistant and step into fragment arguments for the view to read back. The view interface
 * lists the commands the presenter can send, each with a replay strategy. ViewPresenter adds
 * videoOrientationDetected, through which the view reports the orientation it measured from the
 * video.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object VideoTimerStep {

    /**
     * Both keys must match the ones VideoTimerStepFragment.providePresenter reads, or the
     * presenter cannot be built.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        return VideoTimerStepFragment().apply {
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }

    interface ViewPresenter : Mvp.ViewPresenter<View>,
        BaseStep.ViewPresenter {
        /**
         * Called by the view with the orientation it derived from the video's pixel size once the
         * player knows it.
         */
        fun videoOrientationDetected(orientation: VideoOrientation)
    }

    /**
     * Each command's strategy decides how Moxy's view state keeps it for replay to a view that
     * attaches later. Methods that share a tag (video, videoLayout) are grouped under that tag
     * rather than under their own method.
     */
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showTimer(params: TimerParams, otherTimerIds: List<String>)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTimerDescription(visible: Boolean, description: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateOtherTimersWidget(visible: Boolean)

        @StateStrategyType(tag = "video", value = AddToEndSingleByTagStrategy::class)
        fun showVideo(videoUrl: String)

        @StateStrategyType(tag = "video", value = AddToEndSingleByTagStrategy::class)
        fun releaseVideo()

        @StateStrategyType(tag = "videoLayout", value = AddToEndSingleByTagStrategy::class)
        fun hideVideoLayout()

        @StateStrategyType(tag = "videoLayout", value = AddToEndSingleByTagStrategy::class)
        fun showVerticalVideoLayout()

        @StateStrategyType(tag = "videoLayout", value = AddToEndSingleByTagStrategy::class)
        fun showHorizontallVideoLayout()
    }

    /**
     * Ties BaseStep.Presenter to this step's View, with Mvp.NoRouter as the router and
     * AssistantActionStep as the step type.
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
    ), ViewPresenter

    /**
     * A square video counts as Vertical, because the fragment reports Horizontal only when width
     * is strictly greater than height.
     */
    enum class VideoOrientation {
        Horizontal, Vertical
    }
}

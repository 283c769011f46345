/*
 * Defines the MVP contract for assistant steps built on an AssistantActionStep. It covers view
 * commands for the description, image, video and animation, the user actions a presenter must
 * handle, an abstract presenter base and an image background choice. The presenter base adds no
 * behavior and leaves every action to subclasses.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.base

import android.content.res.Resources
import android.text.Spanned
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object BaseActionStep {

    interface View : Mvp.View {
        /**
         * AddToEndSingleStrategy keeps only the latest call of this command and replays it when a
         * view reattaches.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showDescription(text: Spanned)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showActionImage(imageUrl: String, forceReload: Boolean = false)

        /**
         * SkipStrategy commands are not stored, so a view that is detached when one is issued
         * never receives it.
         */
        @StateStrategyType(SkipStrategy::class)
        fun showActionVideo(videoUrl: String)

        @StateStrategyType(SkipStrategy::class)
        fun showActionAnimation(animationUrl: String, forceReload: Boolean = false)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showPlayVideoButton()

        @StateStrategyType(SkipStrategy::class)
        fun hideActionVideo()

        @StateStrategyType(SkipStrategy::class)
        fun hideActionAnimation()

        @StateStrategyType(SkipStrategy::class)
        fun pauseActionAnimation()
    }

    interface ViewPresenter<TView : Mvp.View> : Mvp.ViewPresenter<TView>, BaseStep.ViewPresenter {
        fun actionPlayClicked()
        fun actionStopClicked()
        fun actionImageClicked()
        fun closeVideoClicked()
    }

    /**
     * Passes its arguments straight to BaseStep.Presenter with AssistantActionStep as the step
     * type.
     */
    abstract class Presenter<TView : View, TRouter: Mvp.Router>(resources: Resources, analytics: AnalyticManager, assistant: Assistant, step: AssistantActionStep)
        : BaseStep.Presenter<TView, TRouter, AssistantActionStep>(resources, analytics, assistant, step), ViewPresenter<TView>

    enum class ImageBackground {
        White,
        Black;
    }
}

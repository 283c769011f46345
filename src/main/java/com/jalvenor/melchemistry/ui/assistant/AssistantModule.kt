/*
 * Defines the assistant screen's contract: an intent factory for AssistantActivity, the presenter
 * base class, and the View, ViewPresenter and Router interfaces that tie the screen together. The
 * presenter asks the Router to move between steps and open other screens, and issues View calls
 * whose replay is governed by the strategy annotations.
 */
package com.jalvenor.melchemistry.ui.assistant

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import io.reactivex.Flowable
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object AssistantModule {

    /**
     * The experiment is always stored; the step id and photo extras are added only when non-null,
     * so a receiver can tell an absent value by a missing key.
     */
    fun newIntent(context: Context, experiment: Experiment, stepId: Int? = null, showPhoto: DeepLink.ShowPhoto? = null): Intent {
        return Intent(context, AssistantActivity::class.java).apply {
            putExtra("com.jalvenor.EXPERIMENT", experiment)

            if (stepId != null) {
                putExtra(KEY_STEP_ID, stepId)
            }

            if (showPhoto != null) {
                putExtra(KEY_SHOW_PHOTO, showPhoto)
            }
        }
    }

    const val KEY_STEP_ID = "stepId"
    const val KEY_SHOW_PHOTO = "showPhoto"

    /**
     * Joins the generic MVP presenter with this screen's ViewPresenter and the parent interface
     * used by step screens.
     */
    abstract class Presenter(resources: Resources, analytic: AnalyticManager)
        : Mvp.Presenter<View, Router>(resources, analytic), ViewPresenter, BaseStep.ParentPresenter

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        val assistant: Assistant

        val steps: List<AssistantStep>

        fun cancelClicked()

        fun scanCodeClicked()

        fun pageSelected(position: Int)

        fun timerText(step: AssistantActionStep): Flowable<String>

        fun started()

        fun stopped()
    }

    interface View : Mvp.View {

        companion object {

            /**
             * Shared by showBackButton and showCloseButton, so both calls fall under one tag for
             * the tag-based strategy.
             */
            const val TAG_BACK_BUTTON = "TAG_BACK_BUTTON"
        }

        /**
         * AddToEndSingleStrategy keeps only the newest call of each method for replay, so a
         * restored view sees the current progress and page.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateProgressBar(position: Int)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showPage(position: Int)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = TAG_BACK_BUTTON)
        fun showBackButton()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = TAG_BACK_BUTTON)
        fun showCloseButton()
    }

    interface Router : Mvp.Router {

        fun showSurveyStep(step: Int)

        fun showTakePhotoStep()

        fun showTakePhotoStepAndPicker()

        fun showStepAndPhoto(step: Int, photo: AssistantPhoto, share: Boolean)

        fun showStep(step: Int)

        fun showNextStep()

        fun showPreviousStep()

        fun showFinalStepAndSorry(experiment: Experiment)

        fun showFinalStepAndRate(experiment: Experiment)

        fun openCodeScanner()

        fun finish()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>
}

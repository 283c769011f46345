/*
 * Builds the preparatory step screen of an assistant and declares its MVP contract. newFragment
 * stores the assistant and the step in the fragment arguments under two keys, and
 * PrepareStepFragment reads those keys back when it creates its presenter. Presenter is an
 * abstract base bound to this View, SurveyStep's Router and the preparatory step type. View
 * receives the list of items to display.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import com.jalvenor.melchemistry.data.model.assistant.steps.PreparatoryStepItem
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.survey.SurveyStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object PrepareStep {
    fun newFragment(
        assistant: Assistant,
        step: AssistantPreparatoryStep
    ): Fragment {
        return PrepareStepFragment().apply {
            arguments = Bundle().apply {
                // These keys must match the ones that PrepareStepFragment.providePresenter reads.
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        assistant: Assistant,
        step: AssistantPreparatoryStep
    ) : BaseStep.Presenter<View, SurveyStep.Router, AssistantPreparatoryStep>(
        resources, analytics, assistant, step
    )

    /**
     * AddToEndSingleStrategy keeps only the latest showItems command, so a recreated view gets the
     * last list replayed once.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    interface View : Mvp.View {
        fun showItems(items: List<PreparatoryStepItem>)
    }
}

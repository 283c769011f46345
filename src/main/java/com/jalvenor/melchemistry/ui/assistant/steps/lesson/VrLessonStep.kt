/*
 * Defines the MVP contract for the assistant step that shows a VR lesson. The view shows the
 * lesson details and switches between an install button and an open button, a main presenter
 * drives that view, and a separate VR presenter contract receives lesson clicks. newFragment packs
 * the assistant and the step into the fragment arguments, which the fragment later reads to build
 * both presenters.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object VrLessonStep {

    interface ViewPresenter : Mvp.ViewPresenter<View>, BaseStep.ViewPresenter

    interface VrViewPresenter : Vr.ViewPresenter {
        fun vrLessonClicked()
    }

    /**
     * Under AddToEndSingleStrategy a newer showLesson replaces an earlier one in the replay queue.
     * The two button commands share the tag "button", so their strategy groups them together.
     */
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showLesson(experimentTitle: String, lesson: Experiment.VrLesson)
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "button")
        fun showInstallButton()
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "button")
        fun showOpenButton()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        assistant: Assistant,
        step: AssistantVrLessonStep
    ) : BaseStep.Presenter<View, Mvp.NoRouter, AssistantVrLessonStep>(
        resources, analytics, assistant, step
    ), ViewPresenter

    /**
     * The two argument keys must match the ones VrLessonStepFragment reads in both presenter
     * providers, or those providers cannot find the assistant and step.
     */
    fun newFragment(assistant: Assistant, step: AssistantVrLessonStep): Fragment {
        val result: Fragment = VrLessonStepFragment()
        val args = Bundle()
        args.putParcelable("com.jalvenor.ASSISTANT", assistant)
        args.putParcelable("com.jalvenor.ASSISTANT_STEP", step)
        result.arguments = args
        return result
    }

}

/*
 * Declares the survey step's MVP contract: its view, router and presenter interfaces, an abstract
 * presenter base, and a factory for the fragment. newFragment stores the assistant and the step as
 * parcelable arguments. SurveyStepFragment reads them back under the same two keys to build the
 * presenter. The presenter handles the two click callbacks and can ask the router to show HTML
 * content.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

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

object SurveyStep {

    interface View : BaseActionStep.View

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {

        fun openHtml(title: String, html: String)

    }

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {

        fun worksClicked()

        fun doesNotWorksClickClicked()

    }

    /**
     * Adds no behaviour of its own: it forwards every constructor argument to
     * BaseActionStepPresenter and leaves worksClicked and doesNotWorksClickClicked for a concrete
     * subclass to implement.
     */
    abstract class Presenter(resources: Resources,
                             analytics: AnalyticManager,
                             videos: VideoManager,
                             clock: ClockManager,
                             assistant: Assistant,
                             step: AssistantActionStep) :
            BaseActionStepPresenter<View, Router>(resources, analytics, videos, clock, assistant, step),
            ViewPresenter

    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment = SurveyStepFragment()
            .apply {
                this.arguments = Bundle().apply {
                    // Both keys must match the strings SurveyStepFragment.providePresenter reads;
                    // renaming only one side breaks presenter creation.
                    putParcelable("com.jalvenor.ASSISTANT", assistant)
                    putParcelable("com.jalvenor.ASSISTANT_STEP", step)
                }
            }

}

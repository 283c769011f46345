/*
 * Hosts the survey step screen. Moxy obtains the presenter through providePresenter, which reads
 * the assistant and step arguments set by SurveyStep.newFragment. Moxy then stores it in
 * injectedPresenter through the generated binder. Once the view exists, the two survey buttons
 * forward their clicks to that presenter. Navigation requests go to a SurveyStepRouter bound to
 * this fragment.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

import android.os.Bundle
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.util.BundleUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class SurveyStepFragment : BaseActionStepFragment<SurveyStep.ViewPresenter>(),
                           SurveyStep.View,
                           SurveyStep.RouterProvider {

    /**
     * lateinit: it is assigned only by the binder's bind call, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    internal lateinit var injectedPresenter: SurveyStepPresenter

    override fun getPresenter(): SurveyStep.ViewPresenter = injectedPresenter

    @ProvidePresenter
    internal fun providePresenter(): SurveyStepPresenter {
        // Both extras are read from the fragment arguments under the keys SurveyStep.newFragment
        // writes.
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val assistantStep = BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)
        // Passes the SurveyStepPresenter constructor itself, together with the core video and
        // clock managers and the two extras, to the base class's createPresenter.
        return createPresenter(
                ::SurveyStepPresenter, core.videos, core.clock, assistant, assistantStep
        )
    }

    override fun provideRouter(): SurveyStep.Router = SurveyStepRouter(this)

    /**
     * Supplies the bottom panel layout; onViewCreated expects it to provide both survey buttons.
     */
    override fun provideBottomPanelContentLayoutId(): Int? = R.layout.w_assistant_step_bottom_panel_survey

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        // super runs first so the base fragment's view setup is done before the buttons are looked
        // up.
        super.onViewCreated(view, savedInstanceState)

        // findViewById returns null for an ID that is absent from the view, so a missing button
        // makes this line throw instead of silently doing nothing.
        requireView().findViewById<Button>(R.id.vItDoesNotWorksButton).setOnClickListener {
            getPresenter().doesNotWorksClickClicked()
        }

        requireView().findViewById<Button>(R.id.vItWorksButton).setOnClickListener {
            getPresenter().worksClicked()
        }
    }

}

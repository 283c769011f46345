/*
 * Draws the start-timer step's bottom panel and passes button taps to the presenter. Moxy creates
 * or reuses the presenter through providePresenter, which takes the assistant and step from the
 * arguments set by StartTimerStep.newFragment, and stores it in injectedPresenter. getPresenter
 * returns that instance to the base fragment. The presenter then drives the panel through the
 * three show methods, and each of them first hides all three controls so that only one is visible
 * at a time.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.starttimer

import android.os.Bundle
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.util.BundleUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class StartTimerStepFragment : BaseActionStepFragment<StartTimerStep.ViewPresenter>(), StartTimerStep.View {

    @InjectPresenter
    internal lateinit var injectedPresenter: StartTimerStepPresenter

    @ProvidePresenter
    internal fun providePresenter(): StartTimerStepPresenter = createPresenter(
        ::StartTimerStepPresenter,
        core.timers,
        core.videos,
        core.clock,
        BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments),
        BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)
    )

    override fun getPresenter(): StartTimerStep.ViewPresenter = injectedPresenter

    override fun provideBottomPanelContentLayoutId(): Int? = R.layout.w_assistant_step_bottom_panel_start_timer

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons trigger the same presenter action, and only the presenter's show calls
        // decide which button is visible.
        requireView().findViewById<Button>(R.id.vStartTimerButton)
            .setOnClickListener { getPresenter().startTimerClicked() }

        requireView().findViewById<Button>(R.id.vTimeTimerButton)
            .setOnClickListener { getPresenter().startTimerClicked() }
    }

    override fun showStartTimerButton(text: String) {
        // Hiding all three controls first keeps the states mutually exclusive, whichever one was
        // showing before.
        hideTimerButtons()
        // Both button states pass -1f, while the widget state passes the widget's own
        // cornerRadius, so the panel's rounding follows the control that is shown.
        setBottomPanelCornerRadiusPx(-1f)
        requireView().findViewById<Button>(R.id.vStartTimerButton).visibility = android.view.View.VISIBLE
        requireView().findViewById<Button>(R.id.vStartTimerButton).text = text
    }

    override fun showTimeTimerButton(text: String) {
        hideTimerButtons()
        setBottomPanelCornerRadiusPx(-1f)
        requireView().findViewById<Button>(R.id.vTimeTimerButton).visibility = android.view.View.VISIBLE
        requireView().findViewById<Button>(R.id.vTimeTimerButton).text = text
    }

    override fun showOtherTimersWidget() {
        hideTimerButtons()
        // The radius is read from the widget while it is still GONE, so it comes from the layout
        // and not from anything drawn on screen.
        setBottomPanelCornerRadiusPx(requireView().findViewById<RoundedFrameLayout>(R.id.vWaitOtherTimerWidget).cornerRadius)
        requireView().findViewById<RoundedFrameLayout>(R.id.vWaitOtherTimerWidget).visibility = android.view.View.VISIBLE
    }

    private fun hideTimerButtons() {
        // requireView throws when the fragment has no view, so all of these show methods may only
        // run between view creation and view destruction.
        requireView().findViewById<Button>(R.id.vStartTimerButton).visibility = android.view.View.GONE
        requireView().findViewById<Button>(R.id.vTimeTimerButton).visibility = android.view.View.GONE
        requireView().findViewById<RoundedFrameLayout>(R.id.vWaitOtherTimerWidget).visibility = android.view.View.GONE
    }
}

/*
 * Puts an action step on screen. Moxy asks providePresenter for the presenter, which is built from
 * the assistant and step stored by ActionStep.newFragment, and then assigns it to
 * injectedPresenter. Once the view is created, the troubleshooting button is wired to the
 * presenter and its container is hidden until the presenter calls showTroubleshootingButton. Audio
 * plays through a StepAudioPlayer child fragment placed in the audio container, and navigation
 * goes through an ActionStepRouter built on this fragment.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.audio.StepAudioPlayer
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import com.jalvenor.melchemistry.util.text.Formulas
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ActionStepFragment : BaseActionStepFragment<ActionStep.ViewPresenter>(),
        ActionStep.View, ActionStep.RouterProvider {
    @InjectPresenter
    internal lateinit var injectedPresenter: ActionStepPresenter

    @ProvidePresenter
    internal fun providePresenter(): ActionStepPresenter {
        // These keys must match the ones written in ActionStep.newFragment, and the declared local
        // types fix which model classes are expected.
        val assistant: Assistant = BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments)
        val step: AssistantActionStep = BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments)
        return createPresenter(
                ::ActionStepPresenter,
                core.videos,
                core.clock,
                assistant,
                step
        )
    }

    /**
     * The base fragment reaches the presenter through this accessor, so it returns the instance
     * Moxy injected.
     */
    override fun getPresenter(): ActionStep.ViewPresenter = injectedPresenter

    override fun provideRouter(): ActionStepRouter = ActionStepRouter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A click only forwards to the presenter, which decides whether and how to route to
        // troubleshooting.
        requireView().findViewById<Button>(R.id.vTroubleshootingButton).setOnClickListener {
            getPresenter().troubleshootingClicked()
        }
        // Hidden until the presenter calls showTroubleshootingButton; that command is replayed to
        // a new view, so the button returns after the view is recreated.
        requireView().findViewById<FrameLayout>(R.id.vTroubleshootingButtonLayout).visibility = View.GONE

        ButtonCompat.setCompoundDrawableLeft(
                requireView().findViewById<Button>(R.id.vTroubleshootingButton),
                R.drawable.ic_troubleshooting
        )
    }

    override fun provideTopPanelContentLayoutId(): Int? = R.layout.w_assistant_step_top_panel

    override fun provideBottomPanelContentLayoutId(): Int? =
            R.layout.w_assistant_step_bottom_panel_troubleshooting

    override fun showTroubleshootingButton(title: String) {
        requireView().findViewById<FrameLayout>(R.id.vTroubleshootingButtonLayout).visibility =
                View.VISIBLE
        // The title goes through Formulas.parse before it is set, so the button shows the parsed
        // text rather than the raw string.
        requireView().findViewById<Button>(R.id.vTroubleshootingButton).text = Formulas.parse(title)
    }

    override fun showAudioPlayer(audioUrl: String, photoUrl: String) {
        val data = StepAudioPlayer.Data(audioUrl, photoUrl)
        val fragment = StepAudioPlayer.newFragment(data)
        // replace, not add, so a second call swaps the player instead of stacking two in
        // vAudioContainer; childFragmentManager ties the player's lifecycle to this fragment.
        childFragmentManager.beginTransaction().replace(R.id.vAudioContainer, fragment).commit()
    }
}

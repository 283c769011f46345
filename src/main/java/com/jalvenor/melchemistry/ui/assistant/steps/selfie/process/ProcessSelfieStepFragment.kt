/*
 * Shows the assistant's process-selfie step: a prepare button in the bottom panel and a filter
 * over the action image, both switched on and off by the presenter through the View calls. Moxy
 * fills injectedPresenter using providePresenter, which reads the assistant and the step from the
 * fragment arguments. Both must therefore be present before the presenter is created.
 * onViewCreated builds the image filter and wires the button. Because imageFilter is lateinit,
 * filter calls from the presenter must come after the view exists.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.process

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.SelfieImageFilter
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.compat.ButtonCompat

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ProcessSelfieStepFragment : BaseActionStepFragment<ProcessSelfieStep.ViewPresenter>(), ProcessSelfieStep.View {

    @InjectPresenter
    internal lateinit var injectedPresenter : ProcessSelfieStepPresenter

    override fun getPresenter(): ProcessSelfieStep.ViewPresenter {
        return injectedPresenter
    }

    @ProvidePresenter
    internal fun providePresenter(): ProcessSelfieStepPresenter {
        // A missing or mistyped extra makes these casts throw, so the arguments must carry both
        // keys with these types.
        val assistant = BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments) as Assistant
        val step = BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments) as AssistantActionStep

        return createPresenter(
            ::ProcessSelfieStepPresenter,
            core.videos,
            core.clock,
            assistant,
            step)
    }

    private lateinit var imageFilter: SelfieImageFilter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built once per view; enableImageFilter and disableImageFilter use it and would throw on
        // the lateinit field if called before this line.
        imageFilter = SelfieImageFilter(requireView().findViewById<ImageView>(R.id.vActionImage))

        ButtonCompat.setCompoundDrawableLeft(requireView().findViewById<Button>(R.id.vPrepareButton), R.drawable.ic_magic_white)
        // Gap of 8 dp, converted to pixels, between the magic icon and the button label.
        requireView().findViewById<Button>(R.id.vPrepareButton).compoundDrawablePadding = Dp.toPx(8)

        requireView().findViewById<Button>(R.id.vPrepareButton).setOnClickListener {
            getPresenter().prepareTapped()
        }
    }

    override fun provideBottomPanelContentLayoutId(): Int? {
        return R.layout.w_assistant_step_bottom_panel_process_selfie
    }

    override fun showPrepareButton() {
        requireView().findViewById<Button>(R.id.vPrepareButton).visibility = View.VISIBLE
    }

    override fun hidePrepareButton() {
        requireView().findViewById<Button>(R.id.vPrepareButton).visibility = View.GONE
    }

    override fun enableImageFilter(animated: Boolean) {
        // While Moxy replays saved commands to a recreated view, the filter is switched on without
        // animation, so restoring does not replay the effect.
        val isRestoring = getPresenter().isInRestoreState(this)
        imageFilter.enable(animated && !isRestoring)
    }

    override fun disableImageFilter() {
        // Always switches off at once, with no animation.
        imageFilter.disable(false)
    }
}

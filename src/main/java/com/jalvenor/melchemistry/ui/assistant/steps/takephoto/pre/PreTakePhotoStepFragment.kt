/*
 * Shows the step that comes before taking a photo: a bottom panel with a take button whose tap is
 * passed to the presenter. Moxy builds the presenter through providePresenter, using the assistant
 * and step read from the fragment arguments and services taken from core. It then assigns the
 * presenter to injectedPresenter, which getPresenter returns.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.util.BundleUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class PreTakePhotoStepFragment : BaseActionStepFragment<PreTakePhotoStep.ViewPresenter>(), PreTakePhotoStep.View {

    @InjectPresenter
    internal lateinit var injectedPresenter: PreTakePhotoStepPresenter

    override fun getPresenter(): PreTakePhotoStep.ViewPresenter =
        injectedPresenter

    @ProvidePresenter
    internal fun providePresenter(): PreTakePhotoStepPresenter {
        // Both extras must be present in arguments under exactly these keys, or the presenter
        // cannot be built.
        val assistant: Assistant = BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments)
        val step: AssistantActionStep = BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments)
        return createPresenter(::PreTakePhotoStepPresenter,
            core.videos, core.clock, core.photoUpload,
            assistant, step)
    }

    /**
     * The panel layout must contain vTakeButton, which onViewCreated looks up.
     */
    override fun provideBottomPanelContentLayoutId(): Int? = R.layout.w_assistant_step_bottom_panel_pre_take_photo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is non-null here because onViewCreated runs after it is created; the presenter
        // is read only when the button is tapped.
        this.view!!.findViewById<Button>(R.id.vTakeButton).setOnClickListener {
            getPresenter().takePhotoTapped()
        }
    }
}

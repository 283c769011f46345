/*
 * Android fragment for the selfie step. It builds its presenter and a photo router from the
 * assistant and step stored in its arguments, shows a bottom panel with a take button and a retake
 * button, and forwards clicks on them to the presenter. The buttons' click handlers do not change
 * visibility; the presenter decides which button shows by calling showTakeButton or
 * showRetakeButton. The router is built only when the presenter's attachView asks for it, and it
 * is set up for front-camera, uncropped, image-only capture.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.take

import android.os.Bundle

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStep
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStepRouter
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.compat.ButtonCompat

import kotlinx.android.synthetic.main.w_assistant_step_bottom_panel_take_selfie.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class TakeSelfieStepFragment : BaseActionStepFragment<TakeSelfieStep.ViewPresenter>(), TakeSelfieStep.View, PhotoStep.RouterProvider {
    /**
     * The presenters binder assigns this field from the instance returned by providePresenter.
     * getPresenter and providePhotoRouter both read it, so neither may run before binding.
     */
    @InjectPresenter
    internal lateinit var injectedPresenter: TakeSelfieStepPresenter

    override fun getPresenter(): TakeSelfieStep.ViewPresenter = injectedPresenter

    @ProvidePresenter
    internal fun providePresenter(): TakeSelfieStepPresenter {
        // These reads expect the arguments bundle written by TakeSelfieStep.newFragment, using the
        // same two key strings.
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val step = BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)

        // Only the video manager, the clock, the assistant and the step are passed here; resources
        // and analytics for the presenter's constructor are left to createPresenter.
        return createPresenter(
                ::TakeSelfieStepPresenter,
                core.videos, core.clock,
                assistant, step
        )
    }

    /**
     * The presenter calls this on every attachView, so each attach builds a new router from the
     * arguments.
     */
    override fun providePhotoRouter(): PhotoStep.Router {
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val step = BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)
        // The router receives this fragment and injectedPresenter as its presenter side. It is
        // tagged "selfie" with the assistant's experimentId and the step's orderId, uses the front
        // camera, skips square cropping and accepts only images from the picker.
        return PhotoStepRouter(
                this, injectedPresenter, PhotoStep.Params(
                "selfie", assistant.experimentId,
                step.orderId,
                useFrontCamera = true,
                cropPhotoToSquare = false,
                allowedMedia = setOf(ImagePicker.Media.Image)
        )
        )
    }

    override fun provideBottomPanelContentLayoutId() =
            R.layout.w_assistant_step_bottom_panel_take_selfie

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button gets a camera icon on its left with 8 dp of padding converted to pixels:
        // white for take, accent for retake.
        ButtonCompat.setCompoundDrawableLeft(vTakeButton, R.drawable.ic_camera_white)
        vTakeButton.compoundDrawablePadding = Dp.toPx(8)
        ButtonCompat.setCompoundDrawableLeft(vRetakeButton, R.drawable.ic_camera_accent)
        vRetakeButton.compoundDrawablePadding = Dp.toPx(8)

        // Clicks only forward to the presenter; the visible button changes only when the presenter
        // calls back through showTakeButton or showRetakeButton.
        vTakeButton.setOnClickListener {
            getPresenter().takeTapped()
        }
        vRetakeButton.setOnClickListener {
            getPresenter().retakeTapped()
        }
    }

    /**
     * After either call exactly one button is visible. GONE, not INVISIBLE, is used so the hidden
     * button takes no layout space.
     */
    override fun showTakeButton() {
        vTakeButton.visibility = android.view.View.VISIBLE
        vRetakeButton.visibility = android.view.View.GONE
    }

    override fun showRetakeButton() {
        vTakeButton.visibility = android.view.View.GONE
        vRetakeButton.visibility = android.view.View.VISIBLE
    }
}

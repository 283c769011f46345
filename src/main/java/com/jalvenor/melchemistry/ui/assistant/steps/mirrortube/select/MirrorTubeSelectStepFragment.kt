/*
 * Shows a step where the user takes or picks a photo or video, and forwards every tap on the photo
 * stub and the take, retake and open buttons to the presenter. The presenter drives the screen
 * back through the View methods here: stub versus photo container, button visibility, the open
 * button's label and the bottom panel padding. The presenter and the photo router are both built
 * from the same Assistant and AssistantActionStep extras read from the fragment arguments. Photo
 * results flow through the PhotoStepRouter back to that same presenter instance.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import android.os.Bundle
import android.view.View

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStep
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStepRouter
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp

import kotlinx.android.synthetic.main.w_assistant_step_bottom_panel_mirror_tube_select.*
import kotlinx.android.synthetic.main.w_step_mirror_tube.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class MirrorTubeSelectStepFragment : BaseActionStepFragment<MirrorTubeSelectStep.ViewPresenter>(),
                                     MirrorTubeSelectStep.View,
                                     MirrorTubeSelectStep.RouterProvider,
                                     PhotoStep.RouterProvider {

    /**
     * Casts the Moxy-injected presenter to the step's ViewPresenter interface; because the field
     * is lateinit, calling this before Moxy injects it throws.
     */
    override fun getPresenter() = injectedPresenter as MirrorTubeSelectStep.ViewPresenter

    @InjectPresenter
    internal lateinit var injectedPresenter: MirrorTubeSelectStepPresenter

    /**
     * Moxy calls this to build the presenter, so the arguments must already hold both extras under
     * these exact keys.
     */
    @ProvidePresenter
    internal fun providePresenter() = createPresenter(::MirrorTubeSelectStepPresenter,
                                                      core.videos,
                                                      core.clock,
                                                      BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments),
                                                      BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments))

    /**
     * Reads the arguments again on each call and builds fresh params: a square-cropped capture,
     * images or videos allowed, tagged with the "mirror-tube" type and the step's orderId as
     * stepId.
     */
    override fun providePhotoRouter(): PhotoStep.Router {
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val actionStep = BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)

        // Passing injectedPresenter means captured media is reported to the same presenter that
        // handles this step's taps.
        return PhotoStepRouter(fragment = this,
                               presenter = injectedPresenter,
                               params = PhotoStep.Params(photoTypeName = "mirror-tube",
                                                         experimentId = assistant.experimentId,
                                                         stepId = actionStep.orderId,
                                                         cropPhotoToSquare = true,
                                                         allowedMedia = setOf(ImagePicker.Media.Image, ImagePicker.Media.Video)))
    }

    override fun provideRouter(): MirrorTubeSelectStep.Router = MirrorTubeSelectStepRouter(this)

    override fun provideImagePanelContentLayoutId(): Int? = R.layout.w_step_mirror_tube

    override fun provideBottomPanelContentLayoutId(): Int? = R.layout.w_assistant_step_bottom_panel_mirror_tube_select

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vPhotoStub.setBehavior(ClickableBehaviors.childrenAlpha())
        vPhotoStub.setOnClickListener { getPresenter().photoStubTapped() }

        vTakeButton.setOnClickListener { getPresenter().takeTapped() }
        vRetakeButton.setOnClickListener { getPresenter().retakeTapped() }
        vOpenButton.setOnClickListener { getPresenter().openTapped() }

        // The skeleton is hidden once setup ends and shown again only when an action image or
        // animation starts loading.
        hideSkeleton()
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        // The skeleton is shown before the base class starts loading the URL, so the placeholder
        // stays up while the media loads.
        showSkeleton()
        super.showActionImage(imageUrl, forceReload)
    }

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        showSkeleton()
        super.showActionAnimation(animationUrl, forceReload)
    }

    override fun showPhotoStub() {
        // The stub and the photo container are kept mutually exclusive: whichever is visible, the
        // other is GONE.
        vPhotoStub.visibility = View.VISIBLE
        vPhotoContainer.visibility = View.GONE
    }

    override fun showPhotoContainer() {
        vPhotoStub.visibility = View.GONE
        vPhotoContainer.visibility = View.VISIBLE
    }

    override fun updateTakeButton(visible: Boolean) {
        vTakeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateRetakeButton(visible: Boolean) {
        vRetakeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateOpenButton(visible: Boolean, isVideo: Boolean) {
        vOpenButton.visibility = if (visible) View.VISIBLE else View.GONE
        // The label depends only on isVideo, not on visible; for example, isVideo=true sets the
        // convert-video text even while the button is hidden.
        vOpenButton.text = if (isVideo) {
            getString(R.string.mirror_tube_convert_video)
        } else {
            getString(R.string.mirror_tube_convert_photo)
        }
    }

    override fun updateBottomPanelPadding(hasOnlyOneButton: Boolean) {
        // With a single button the panel has no padding; otherwise it gets 4dp, converted to
        // pixels, on every side.
        if (hasOnlyOneButton) {
            vRoot.setPadding(0, 0, 0, 0)
        } else {
            val padding = Dp.toPx(4)
            vRoot.setPadding(padding, padding, padding, padding)
        }
    }
}

/*
 * Shows the long-exposure step. It inflates its bottom panel from a dedicated layout, forwards
 * taps on the open, retry and share buttons to the presenter, and switches between a pre-capture
 * state and a result state. The presenter is built from the arguments written by
 * ExposureStep.newFragment, and Moxy injects it into injectedPresenter, which the router also
 * receives. The view starts with only the open button visible, and showLongExposureImage hides
 * that button and reveals the ready-photo buttons.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.ui.widget.Toastes
import com.jalvenor.melchemistry.ui.widget.buttons.ButtonStack
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExposureStepFragment : BaseActionStepFragment<ExposureStep.ViewPresenter>(),
    ExposureStep.View, ExposureStep.RouterProvider {

    /**
     * Set by the presenters binder; because it is lateinit, reading it before injection throws.
     */
    @InjectPresenter
    internal lateinit var injectedPresenter: ExposureStepPresenter

    override fun getPresenter(): ExposureStep.ViewPresenter = injectedPresenter

    @ProvidePresenter
    internal fun providePresenter(): ExposureStepPresenter {
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val step = BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)
        return createPresenter(::ExposureStepPresenter, core.videos, core.clock,
            assistant, step)
    }

    /**
     * Passes the injected presenter to the router, so this must run after injection.
     */
    override fun provideRouter(): ExposureStep.Router =
        ExposureStepRouter(this, injectedPresenter, app.camera, app.sharing, app.codeReader)

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.vExposureOpenButton)
            .setOnClickListener { getPresenter().openTapped() }

        requireView().findViewById<Button>(R.id.vExposureRetryButton)
            .setOnClickListener { getPresenter().retryTapped() }

        requireView().findViewById<Button>(R.id.vExposureShareButton)
            .setOnClickListener { getPresenter().shareTapped() }

        // Starting state before any capture: the result buttons are hidden and the open button is
        // shown.
        requireView().findViewById<ButtonStack>(R.id.vReadyPhotoLayout).also { it.visibility = View.GONE }
        requireView().findViewById<Button>(R.id.vExposureOpenButton).also { it.visibility = View.VISIBLE }

        hideSkeleton()
    }

    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        // Shows the loading skeleton before delegating, so each new image or animation load starts
        // with the placeholder visible.
        showSkeleton()
        super.showActionImage(imageUrl, forceReload)
    }

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        showSkeleton()
        super.showActionAnimation(animationUrl, forceReload)
    }

    override fun provideBottomPanelContentLayoutId(): Int? {
        return R.layout.w_assistant_step_bottom_panel_long_exposure
    }

    override fun showLongExposureImage(uri: Uri) {
        showActionImage(uri.toString())
        requireView().findViewById<ButtonStack>(R.id.vReadyPhotoLayout).also { it.visibility = View.VISIBLE }

        // Adds a 4 dp inset on every side of the root frame once a result image is displayed.
        val padding = Dp.toPx(4)

        requireView().findViewById<FrameLayout>(R.id.vRoot).setPadding(padding, padding, padding, padding)

        requireView().findViewById<Button>(R.id.vExposureOpenButton).also { it.visibility = View.GONE }
    }

    override fun showImageSavedToast() {
        Toastes.show(requireContext(), getString(R.string.long_exposure_image_saved_toast),
            Toastes.Style.Gray, Toastes.Position.Top)
    }
}

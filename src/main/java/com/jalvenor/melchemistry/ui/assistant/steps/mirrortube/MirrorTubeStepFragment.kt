/*
 * Shows the mirror-tube assistant step and relays its view events to a Moxy presenter. Moxy
 * creates that presenter through providePresenter, giving it the core's videos and clock and the
 * assistant and step read from the fragment arguments. The base fragment gets its two panel
 * layouts and the router from the provide methods here. onViewCreated wires the open button to
 * openTapped, and the presenter then drives the view through updateOpenButton, the progress
 * toggles and the image or animation callbacks.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Buttons

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class MirrorTubeStepFragment : BaseActionStepFragment<MirrorTubeStep.ViewPresenter>(),
        MirrorTubeStep.View,
        MirrorTubeStep.RouterProvider {

    @InjectPresenter
    internal lateinit var injectedPresenter: MirrorTubeStepPresenter

    /**
     * Returns the lateinit injected field, so calling it before Moxy has injected the presenter
     * throws UninitializedPropertyAccessException.
     */
    override fun getPresenter(): MirrorTubeStep.ViewPresenter =
        injectedPresenter

    /**
     * Both extras come from the fragment arguments under fixed keys, so whoever creates this
     * fragment must store the assistant and the step under these same keys.
     */
    @ProvidePresenter
    internal fun providePresenter(): MirrorTubeStepPresenter =
            createPresenter(
                    ::MirrorTubeStepPresenter,
                    core.videos,
                    core.clock,
                    BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments),
                    BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)
            )

    override fun provideRouter(): MirrorTubeStep.Router = MirrorTubeStepRouter(this)

    override fun provideImagePanelContentLayoutId(): Int? = R.layout.w_step_mirror_tube

    override fun provideBottomPanelContentLayoutId(): Int? = R.layout.w_assistant_step_bottom_panel_mirror_tube

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The stub is hidden and the photo container shown as soon as the view exists.
        val skeletonView = requireView().findViewById<ClickableFrameLayout>(R.id.vPhotoStub)
        skeletonView.visibility = View.GONE

        val photoContainer = requireView().findViewById<FrameLayout>(R.id.vPhotoContainer)
        photoContainer.visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.vOpenButton).setOnClickListener {
            getPresenter().openTapped()
        }

        // This is set after super.onViewCreated, so it replaces any background chosen during the
        // base setup.
        imageBackground = BaseActionStep.ImageBackground.Black
    }

    /**
     * Calls showSkeleton first and then passes forceReload to the base unchanged;
     * showActionAnimation follows the same order.
     */
    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        showSkeleton()
        super.showActionImage(imageUrl, forceReload)
    }

    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        showSkeleton()
        super.showActionAnimation(animationUrl, forceReload)
    }

    override fun updateOpenButton(isVideo: Boolean) {
        val openButton = requireView().findViewById<Button>(R.id.vOpenButton)
        // A true isVideo gives the convert-video label, and false gives the convert-image label.
        openButton.text = when {
            isVideo -> getString(R.string.mirror_tube_convert_video)
            else -> getString(R.string.mirror_tube_convert_image)
        }
    }

    override fun showProgress() {
        // Both views are looked up again on each call, and hideProgress passes the same pair to
        // Buttons.showButton.
        val openButton = requireView().findViewById<Button>(R.id.vOpenButton)
        val progressBar = requireView().findViewById<ProgressBar>(R.id.vButtonProgress)
        Buttons.showProgress(openButton, progressBar)
    }

    override fun hideProgress() {
        val openButton = requireView().findViewById<Button>(R.id.vOpenButton)
        val progressBar = requireView().findViewById<ProgressBar>(R.id.vButtonProgress)
        Buttons.showButton(openButton, progressBar)
    }
}

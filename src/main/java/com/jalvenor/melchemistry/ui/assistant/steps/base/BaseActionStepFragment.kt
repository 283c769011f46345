/*
 * Base fragment for an assistant step that shows an action as a still image, a looping animation
 * or a video, with a shimmer skeleton while media loads. The presenter drives it through the show
 * and hide calls, and toggleContent switches which media the step layout presents. The last image
 * URL and animation URL are kept so that repeated calls skip reloading. A loaded image's top-left
 * pixel picks a black or white background, which updateImageBackground applies to the animation
 * views. The skeleton appears after a delay posted on one shared Handler; that pending post is
 * cancelled by hideSkeleton, by showSkeleton itself and by onDestroyView.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.base

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.StepLayout
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.ui.widget.text.DynamicTextView
import com.jalvenor.melchemistry.ui.widget.videoplayer.ActionStepAnimationPlayerController
import com.jalvenor.melchemistry.ui.widget.videoplayer.ActionStepPlayerController
import com.jalvenor.melchemistry.util.ImageUtils

import io.supercharge.shimmerlayout.ShimmerLayout

abstract class BaseActionStepFragment<TPresenter: BaseActionStep.ViewPresenter<*>> : BaseStep.Fragment<TPresenter>(),
    BaseActionStep.View {

    override fun provideLayout() = R.layout.fr_assistant_step_base_action
    /**
     * Created on demand by showActionVideo and showActionAnimation, and released in onDestroyView.
     */
    protected var videoPlayerController: ActionStepPlayerController? = null
    protected var animationPlayerController: ActionStepAnimationPlayerController? = null

    /**
     * Last image URL passed to showActionImage, compared there to skip reloading the same image.
     */
    private var currentActionImageId: String? = null
    private var currentActionAnimationUrl: String? = null

    /**
     * The setter reapplies backgrounds only on a real change, and updateImageBackground calls
     * requireView, so this must be set only while the view exists.
     */
    var imageBackground: BaseActionStep.ImageBackground = BaseActionStep.ImageBackground.White
        set(value) {
            if (field != value) {
                field = value
                updateImageBackground()
            }
        }

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so skeleton runnables
     * run on that thread.
     */
    private val skeletonHandler = Handler()

    /**
     * The panel hooks are read here, so subclasses must return their layout ids before the view is
     * created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTopPanel()
        setupImagePanel()
        setupBottomPanel()
        view.findViewById<Button>(R.id.vActionPlayButton).setOnClickListener { getPresenter().actionPlayClicked() }
        view.findViewById<Button>(R.id.vActionStopButton).setOnClickListener { getPresenter().actionStopClicked() }
        val container = view.findViewById<FrameLayout>(R.id.vActionPlayContainer)
        container.visibility = View.GONE
        view.findViewById<ImageView>(R.id.vActionImage).setOnClickListener { getPresenter().actionImageClicked() }
        // Order matters: pending skeleton posts are cleared, the image content is shown, then a
        // new delayed skeleton is scheduled. The image id is reset so the first showActionImage
        // always loads.
        hideSkeleton()
        toggleContent(Content.Image)
        showSkeleton()
        currentActionImageId = null
    }

    /**
     * Removing pending callbacks stops a delayed skeleton runnable from calling requireView after
     * the view is gone, which would throw.
     */
    override fun onDestroyView() {
        videoPlayerController?.release()
        animationPlayerController?.release()
        animationPlayerController = null
        currentActionAnimationUrl = null
        skeletonHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Helpers

    private fun setupTopPanel() {
        provideTopPanelContentLayoutId()?.let { id -> requireView().findViewById<StepLayout>(R.id.vLayout).setTopPanelContentLayoutId(id) }
    }

    private fun setupBottomPanel() {
        provideBottomPanelContentLayoutId()?.let { id -> requireView().findViewById<StepLayout>(R.id.vLayout).setActionsContentLayoutId(id) }
    }

    /**
     * A null return from these hooks leaves the default content of that StepLayout panel in place.
     */
    protected open fun provideBottomPanelContentLayoutId(): Int? {
        return null
    }

    protected fun setBottomPanelCornerRadiusPx(radius: Float) {
        requireView().findViewById<StepLayout>(R.id.vLayout).setActionsContentLayoutCornerRadiusPx(radius)
    }


    protected open fun provideTopPanelContentLayoutId(): Int? {
        return null
    }

    private fun setupImagePanel() {
        provideImagePanelContentLayoutId()?.let { id -> requireView().findViewById<StepLayout>(R.id.vLayout).setImageContentLayoutId(id) }
    }

    protected open fun provideImagePanelContentLayoutId(): Int? {
        return null
    }

    override fun showDescription(text: Spanned) {
        requireView().findViewById<DynamicTextView>(R.id.vDescriptionLabel).text = text
    }

    /**
     * For example, calling again with the same URL and forceReload false only hides the skeleton.
     * A new URL or a forced reload shows the skeleton and starts a disk-cached load.
     */
    override fun showActionImage(imageUrl: String, forceReload: Boolean) {
        if (imageUrl != currentActionImageId || forceReload) {
            currentActionImageId = imageUrl
            showSkeleton()
            ImageUtils.into(requireView().findViewById<ImageView>(R.id.vActionImage)).from(imageUrl)
                .cacheOnlyDisk()
                .reloadWhenUrlChanged()
                .forceReload(forceReload)
                .placeholder(R.color.forceWhite)
                .onSuccess {
                    // The load can finish after the view is destroyed. The guard stops
                    // hideSkeleton and the background setter from reaching requireView then.
                    view?.let {
                        hideSkeleton()
                        if (isActionImageDark()) {
                            imageBackground = BaseActionStep.ImageBackground.Black
                        } else {
                            imageBackground = BaseActionStep.ImageBackground.White
                        }
                    }
                }
                .load()
        } else {
            hideSkeleton()
        }
    }

    // An opaque black top-left pixel marks the image as dark
    private fun isActionImageDark(): Boolean {
        // The zero-size check keeps getPixel from throwing. For example, 0xFF000000 counts as
        // dark, while 0xFE000000 (alpha 254) and 0xFF010101 do not.
        val image = requireView().findViewById<ImageView>(R.id.vActionImage)
        (image.drawable as? BitmapDrawable)?.let { backgroundImage ->
            if (backgroundImage.bitmap.width != 0 && backgroundImage.bitmap.height != 0) {
                val pixel = backgroundImage.bitmap.getPixel(0, 0)
                val alpha = Color.alpha(pixel)
                if (alpha < 255) return false
                return pixel == Color.BLACK
            }
        }
        return false
    }

    /**
     * Nothing happens while the presenter is not visible. toggleContent runs first, so an existing
     * controller resumes playing. A new controller is built only for a new URL or a forced reload,
     * and it hides the skeleton once its first frame renders.
     */
    override fun showActionAnimation(animationUrl: String, forceReload: Boolean) {
        if (getPresenter().isVisible) {
            toggleContent(Content.Animation)
            if (animationUrl != currentActionAnimationUrl || forceReload) {
                currentActionAnimationUrl = animationUrl
                animationPlayerController?.release()
                animationPlayerController = ActionStepAnimationPlayerController(requireView().findViewById(R.id.vAnimationPlayer), animationUrl).also {
                    it.firstFrameRendered = {
                        hideSkeleton()
                    }
                }
            } else {
                hideSkeleton()
            }
            // Pushes the current padding colour onto a newly created controller.
            updateImageBackground()
        }
    }

    /**
     * The field and URL are cleared at once, so a showActionAnimation call within the 100 ms delay
     * creates a fresh controller. The delayed step releases only the old controller, and returns
     * to the image only if no new controller appeared.
     */
    override fun hideActionAnimation() {
        currentActionAnimationUrl = null
        val controller = animationPlayerController
        animationPlayerController = null
        controller?.prepareForRelease()
        view?.postDelayed({
            controller?.release()
            if (animationPlayerController == null) view?.let { toggleContent(Content.Image) }
        }, 100)
    }

    override fun pauseActionAnimation() {
        animationPlayerController?.pause()
    }

    /**
     * The play button is swapped for the stop button, and both closing and finishing the video
     * report closeVideoClicked to the presenter.
     */
    override fun showActionVideo(videoUrl: String) {
        if (getPresenter().isVisible) {
            toggleContent(Content.Video)
            videoPlayerController = ActionStepPlayerController(requireView().findViewById(R.id.vVideoPlayer), videoUrl, true).also {
                it.setOnCloseClickListener { getPresenter().closeVideoClicked() }
                it.setOnFinishedListener { getPresenter().closeVideoClicked() }
            }
            requireView().findViewById<Button>(R.id.vActionPlayButton).visibility = View.GONE
            requireView().findViewById<Button>(R.id.vActionStopButton).visibility = View.VISIBLE
        }
    }

    /**
     * Restores the image content and the play button, undoing the visibility changes made by
     * showActionVideo.
     */
    override fun hideActionVideo() {
        videoPlayerController?.release()
        toggleContent(Content.Image)
        requireView().findViewById<Button>(R.id.vActionPlayButton).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.vActionStopButton).visibility = View.GONE
    }

    /**
     * Video changes only the StepLayout media and leaves the animation views as they are.
     * Animation keeps the still image visible under the player and starts playback of any existing
     * controller.
     */
    private fun toggleContent(content: Content) {
        when (content) {
            Content.Image -> {
                requireView().findViewById<StepLayout>(R.id.vLayout).currentMedia = StepLayout.Media.Image

                requireView().findViewById<PlayerView>(R.id.vAnimationPlayer).visibility = View.GONE
                requireView().findViewById<PlayerView>(R.id.vAnimationPlayer).alpha = 0f
                requireView().findViewById<ImageView>(R.id.vActionImage).visibility = View.VISIBLE
            }
            Content.Video -> {
                requireView().findViewById<StepLayout>(R.id.vLayout).currentMedia = StepLayout.Media.Video
            }
            Content.Animation -> {
                requireView().findViewById<StepLayout>(R.id.vLayout).currentMedia = StepLayout.Media.Image

                requireView().findViewById<PlayerView>(R.id.vAnimationPlayer).visibility = View.VISIBLE
                requireView().findViewById<PlayerView>(R.id.vAnimationPlayer).alpha = 1f
                requireView().findViewById<ImageView>(R.id.vActionImage).visibility = View.VISIBLE

                animationPlayerController?.play()
            }
        }
    }

    /**
     * Clearing earlier posts leaves only one pending show. Because of the 500 ms delay, loads that
     * finish sooner never flash the shimmer.
     */
    protected open fun showSkeleton() {
        skeletonHandler.removeCallbacksAndMessages(null)
        skeletonHandler.postDelayed({
            requireView().findViewById<ShimmerLayout>(R.id.vShimmer)?.startShimmerAnimation()
            requireView().findViewById<ShimmerLayout>(R.id.vShimmer)?.visibility = View.VISIBLE
        }, 500)

    }

    /**
     * Cancels a pending delayed show first, so a skeleton scheduled earlier cannot appear after
     * this call.
     */
    protected open fun hideSkeleton() {
        skeletonHandler.removeCallbacksAndMessages(null)
        requireView().findViewById<ShimmerLayout>(R.id.vShimmer)?.stopShimmerAnimation()
        requireView().findViewById<ShimmerLayout>(R.id.vShimmer)?.visibility = View.GONE
    }

    /**
     * Reveals the play container that onViewCreated hides, with play visible and stop hidden.
     */
    override fun showPlayVideoButton() {
        val container = requireView().findViewById<FrameLayout>(R.id.vActionPlayContainer)
        container.visibility = View.VISIBLE
        val button = requireView().findViewById<Button>(R.id.vActionPlayButton)
        button.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.vActionStopButton).visibility = View.GONE
    }

    /**
     * Colours the controller padding, the animation root and the player alike, so letterboxing
     * matches the image edge.
     */
    private fun updateImageBackground() {
        when (imageBackground) {
            BaseActionStep.ImageBackground.White -> {
                animationPlayerController?.paddingColor = ActionStepAnimationPlayerController.PaddingsColor.White
                requireView().findViewById<RoundedFrameLayout?>(R.id.vAnimationRoot)?.setBackgroundResource(R.color.forceWhite)
                requireView().findViewById<PlayerView?>(R.id.vAnimationPlayer)?.setBackgroundResource(R.color.forceWhite)
            }
            BaseActionStep.ImageBackground.Black -> {
                animationPlayerController?.paddingColor = ActionStepAnimationPlayerController.PaddingsColor.Black
                requireView().findViewById<RoundedFrameLayout?>(R.id.vAnimationRoot)?.setBackgroundResource(R.color.forceFullBlack)
                requireView().findViewById<PlayerView?>(R.id.vAnimationPlayer)?.setBackgroundResource(R.color.forceFullBlack)
            }
        }
    }

    /**
     * Selects which media toggleContent presents. Image and Animation both map to
     * StepLayout.Media.Image.
     */
    enum class Content {
        Image, Video, Animation
    }
}

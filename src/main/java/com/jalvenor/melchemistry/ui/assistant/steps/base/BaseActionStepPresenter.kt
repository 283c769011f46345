/*
 * Presents an assistant action step, showing its description and, when the step content has them,
 * an image, a play-video button and a looping animation. Video and animation URLs both go through
 * the video manager's prepare and cached-URL calls before the view receives them. The animation is
 * not shown at once: it is scheduled on a lazily created clock handler and runs only if the step
 * is still visible when the delay ends. Leaving visibility hides the video, and closing the video
 * re-evaluates the animation. Video play and close taps send analytics events carrying the
 * product, experiment and step number.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.base

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.text.Formulas

abstract class BaseActionStepPresenter<TView : BaseActionStep.View, TRouter : Mvp.Router>(
    resources: Resources,
    analytics: AnalyticManager,
    /**
     * Video manager.
     */
    protected val videos: VideoManager,
    /**
     * Time manager.
     */
    protected val clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : BaseActionStep.Presenter<TView, TRouter>(resources, analytics, assistant, step) {
    /**
     * Delayed animation handler.
     */
    private val delayedAnimationHandler: ClockManager.Handler by lazy { clock.newHandler() }

    /**
     * Step description.
     */
    val description: String? get() = step.content.text
    /**
     * Image URL.
     */
    val imageUrl: String? get() = step.content.imageUrl
    /**
     * Video URL.
     */
    val videoUrl: String? get() = step.content.descriptionVideoUrl
    /**
     * Animation URL.
     */
    val animationUrl: String? get() = step.content.descriptionAnimationUrl

    /**
     * Has video attached to step?
     */
    private val hasVideo: Boolean get() = videoUrl.isNotNullOrBlank()

    /**
     * Has animation attached to step?
     */
    private val hasAnimation: Boolean get() = animationUrl.isNotNullOrBlank()


    /**
     * The base class's first-attach work runs before the view is filled from the step content.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        updateUi()
    }

    /**
     * The video is hidden before the base class handles the change. The animation is refreshed
     * only while attached; it then either schedules playback or cancels and pauses, depending on
     * isVisible.
     */
    override fun visibilityChanged(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            if (hasVideo) {
                view.hideActionVideo()
            }
        }

        super.visibilityChanged(isVisibleToUser)

        if (isAttached) {
            updateAnimation()
        }
    }

    /**
     * Formulas.parse receives the description even when it is null. The image is shown only for a
     * non-blank URL, and the play button only when a video exists.
     */
    protected open fun updateUi() {
        view.showDescription(Formulas.parse(description))

        // A local copy is needed because a property with a custom getter cannot be smart-cast
        // after the blank check.
        val imageUrl = imageUrl
        if (imageUrl.isNotNullOrBlank()) {
            view.showActionImage(imageUrl)
        }

        if (hasVideo) {
            view.showPlayVideoButton()
        }

        updateAnimation()
    }

    /**
     * Update animation state.
     */
    private fun updateAnimation() {
        // Steps without an animation URL are left untouched here, whatever the visibility.
        if (hasAnimation) {
            if (isVisible) {
                playAnimationDelayed()
            } else {
                cancelDelayedAnimation()
                view.pauseActionAnimation()
            }
        }
    }


    override fun actionPlayClicked() {
        if (hasVideo) {
            analytics.event("playStepVideoTapped")
                .putString("subscriptionProduct", assistant.productId)
                .putString("experimentId", assistant.experimentId)
                .putString("stepNumber", step.number)
                .send()

            // Any pending delayed animation is dropped, so it cannot start on top of the video
            // that is about to play.
            cancelDelayedAnimation()
            playVideo()
        }
    }

    override fun actionStopClicked() {
        analytics.event("closeStepVideoTapped")
            .putString("subscriptionProduct", assistant.productId)
            .putString("experimentId", assistant.experimentId)
            .putString("stepNumber", step.number)
            .send()

        view.hideActionVideo()
        updateAnimation()
    }

    override fun actionImageClicked() {
        // A tap on the image plays the video only when there is no animation. Steps with an
        // animation rely on the play button instead.
        if (hasVideo && !hasAnimation) {
            analytics.event("playStepVideoTapped")
                .putString("subscriptionProduct", assistant.productId)
                .putString("experimentId", assistant.experimentId)
                .putString("stepNumber", step.number)
                .send()

            playVideo()
        }
    }

    /**
     * Play video.
     */
    private fun playVideo() {
        if (!hasVideo) {
            return
        }

        // The URL is prepared by the video manager, then replaced with a cached location if the
        // manager has one.
        val videoUrl = videoUrl.orEmpty()
        val preparedUrl = videos.prepareVideoUrl(videoUrl, false, 1920)
        val cachedUrl = videos.getCachedOrRealUrl(preparedUrl)
        view.showActionVideo(cachedUrl)
    }


    /**
     * Play animation after a short delay.
     */
    private fun playAnimationDelayed() {
        // cancelAll runs first, so repeated calls leave at most one pending start. The callback
        // re-checks isVisible because visibility may change during the delay.
        delayedAnimationHandler.cancelAll()
        delayedAnimationHandler.runDelayed({
            if (isVisible) {
                playAnimation()
            }
        }, DELAYED_ANIMATION_TIME)
    }

    /**
     * Cancel delayed animation.
     */
    private fun cancelDelayedAnimation() {
        delayedAnimationHandler.cancelAll()
    }

    /**
     * Play animation.
     */
    private fun playAnimation() {
        if (!hasAnimation) {
            return
        }

        val animationUrl = animationUrl.orEmpty()
        val preparedUrl = videos.prepareVideoUrl(animationUrl, false, 1920)
        val cachedUrl = videos.getCachedOrRealUrl(preparedUrl)
        view.showActionAnimation(cachedUrl)
    }

    /**
     * Close video clicked.
     */
    override fun closeVideoClicked() {
        analytics.event("closeStepVideoTapped")
            .putString("subscriptionProduct", assistant.productId)
            .putString("experimentId", assistant.experimentId)
            .putString("stepNumber", step.number)
            .send()

        // This mirrors actionStopClicked: the same event is sent, the video is hidden and the
        // animation is restored or paused.
        view.hideActionVideo()
        updateAnimation()
    }

    //region Constants
    private companion object {
        /**
         * This delay is passed to runDelayed before the animation starts.
         */
        const val DELAYED_ANIMATION_TIME = 100L
    }
    //endregion
}

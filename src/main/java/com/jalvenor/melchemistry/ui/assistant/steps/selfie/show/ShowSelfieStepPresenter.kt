/*
 * Opens the selfie, or the default, full screen. When the step has a timer id and a positive
 * duration, it also creates and starts that timer, shows it, and subscribes so the view rings once
 * the timer reports finished. Closing undoes all of this: it drops the subscription, resets the
 * timer, stops ringing and hides the timer and image. isFullscreen is set by the view callback. It
 * lets a back press ask to hide the image instead of leaving.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.util.DateUtil
import io.reactivex.disposables.Disposable
import moxy.InjectViewState

/**
 * Opens the selfie full screen; when the step has a duration, a timer runs over it and rings at
 * its end.
 */
@InjectViewState
class ShowSelfieStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val timers: TimerManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : ShowSelfieStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    private var isFullscreen = false
    private var timerSubscription: Disposable? = null

    private val selfie: AssistantPhoto
        get() = parent.selfie?.takeIf { it.isNotEmpty } ?: AssistantPhoto(assistant.defaultSelfieImage)

    /**
     * Recomputed on every read. A blank timerId or a non-positive duration gives null, which turns
     * the timer off. For example, a zero duration string yields null.
     */
    private val timerParams: TimerParams?
        get() {
            val duration = DateUtil.durationToMillis(step.content.duration)
            if (step.timerId.isBlank() || duration <= 0L) return null
            return TimerParams(step.timerId, assistant.experimentId, step.orderId, duration)
        }

    override fun openTapped() {
        val selfie = selfie
        view.showFullscreenImage(selfie.url, selfie.orientation, true)
        timerParams?.let { params ->
            timers.createTimer(params)
            timers.startTimer(params.timerId)
            view.showTimer(params)
            // Any earlier subscription is dropped first, so a second open does not keep two.
            removeDisposable(timerSubscription)
            // startRinging is called on every finished emission, not only the first.
            timerSubscription = timers.timer(params).subscribe { state ->
                if (TimerUtils.isFinished(state, clock.currentTimeMillis())) view.startRinging()
            }
            addDisposable(timerSubscription)
        }
    }

    override fun fullScreenShowed() {
        isFullscreen = true
    }

    override fun closeTapped() {
        isFullscreen = false
        removeDisposable(timerSubscription)
        timerSubscription = null
        // The timer is reset even if it has already finished.
        timerParams?.let { timers.resetTimer(it.timerId) }
        view.stopRinging()
        view.hideTimer()
        view.hideFullscreenImage()
    }

    override fun backPressed(): Boolean {
        // Returns true only while full screen, which consumes the back press after asking the view
        // to hide the image.
        if (isFullscreen) view.askForHideFullscreenImage()
        return isFullscreen
    }
}

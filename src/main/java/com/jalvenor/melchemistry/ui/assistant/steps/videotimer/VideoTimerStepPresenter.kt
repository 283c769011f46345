/*
 * Drives one assistant step that plays an explanation video beside a countdown timer. On first
 * attach it resolves the video URL, passes timer parameters to the view, and then subscribes to
 * the step's timer state combined with whether any other timer is active. Each emission and each
 * reported video orientation flows into updateUi, which redraws the other-timers widget, the
 * description and the layout from the stored flags. The parent is told when the timer starts or
 * finishes, once per change, and the video is shown or released as visibility and lifecycle
 * change.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.ui.assistant.steps.videotimer.VideoTimerStep.VideoOrientation
import com.jalvenor.melchemistry.util.DateUtil

import io.reactivex.rxkotlin.Flowables

import moxy.InjectViewState

@InjectViewState
class VideoTimerStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val clock: ClockManager,
    val timers: TimerManager,
    val videos: VideoManager,
    assistant: Assistant,
    step: AssistantActionStep
) : VideoTimerStep.Presenter(resources, analytics, assistant, step) {

    /**
     * Null until the view reports the video's orientation; while it is null, updateUi hides the
     * video layout and the timer description.
     */
    private var detectedVideoOrientation: VideoOrientation? = null
    private var hasOtherTimersActive: Boolean = false
    /**
     * These hold the last seen started and finished flags, so the parent hears only of a change
     * from false to true and not of every emission.
     */
    private var timerWasStarted = false
    private var timerWasFinished = false

    /**
     * Set in onFirstViewAttach; visibilityChanged reads it, so it relies on first attach having
     * run.
     */
    private lateinit var videoUrl: String

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A step without an explanation video URL is rejected with IllegalArgumentException.
        val videoUrl = step.content.explanationVideoUrl
            ?: throw IllegalArgumentException()

        this.videoUrl = videos.getCachedOrRealUrl(videoUrl)

        view.showVideo(videoUrl = this.videoUrl)

        val duration = DateUtil.durationToMillis(step.content.duration)
        val timerParams = TimerParams(
            timerId = step.timerId,
            experimentId = assistant.experimentId,
            stepOrderId = step.orderId,
            durationTimeMs = duration
        )

        view.showTimer(
            params = timerParams,
            otherTimerIds = step.otherTimersIds
        )

        // combineLatest emits only after both streams have produced a value, then again whenever
        // either one changes.
        addDisposable(
            Flowables.combineLatest(
                timers.timerState(step.timerId),
                timers.anyTimerActive(step.otherTimersIds)
            ).subscribe { (state, isAnyOtherTimerActive) ->
                hasOtherTimersActive = isAnyOtherTimerActive
                updateUi()

                val currentTime = clock.currentTimeMillis()

                // Both flags start false, so a timer that is already finished or started at the
                // first emission is reported once; later emissions with the same state are not
                // reported.
                if (!timerWasFinished && TimerUtils.isFinished(state, currentTime)) {
                    parent.timerFinished(step, wasDisplayed = false)
                }

                timerWasFinished = TimerUtils.isFinished(state, currentTime)

                if (!timerWasStarted && state.isStarted) {
                    parent.timerStarted(step)
                }

                timerWasStarted = state.isStarted
            }
        )

        // Draws from the current flags even if the combined stream has not emitted yet.
        updateUi()
    }

    override fun visibilityChanged(isVisibleToUser: Boolean) {
        super.visibilityChanged(isVisibleToUser)

        // The stored URL is shown again each time the step becomes visible, and the player is
        // released while the step is hidden.
        if (isVisibleToUser) {
            view.showVideo(videoUrl = videoUrl)
        } else {
            view.releaseVideo()
        }
    }

    override fun videoOrientationDetected(orientation: VideoOrientation) {
        detectedVideoOrientation = orientation

        updateUi()
    }

    override fun onDestroy() {
        super.onDestroy()

        view.releaseVideo()
    }

    private fun updateUi() {
        //
        // depending on other timer active
        //
        view.updateOtherTimersWidget(hasOtherTimersActive)

        //
        // based on detected orientation
        //
        val isHorizontalOrientation =
            detectedVideoOrientation == VideoOrientation.Horizontal

        val duration = DateUtil.durationToMillis(step.content.duration)
        val durationString = DateUtil.getTimeString(duration)

        // 300000 ms is five minutes: a 4-minute duration gives 240000 and picks the short
        // description, while exactly 5 minutes picks the regular one.
        if (duration < 300000) {
            // shorter than 5 min
            view.updateTimerDescription(
                visible = isHorizontalOrientation,
                description = resources.getString(R.string.assistant_active_timer_description_short, durationString)
            )
        } else {
            view.updateTimerDescription(
                visible = isHorizontalOrientation,
                description = resources.getString(R.string.assistant_active_timer_description, durationString)
            )
        }

        //
        // video layout
        //
        when (detectedVideoOrientation) {
            VideoOrientation.Horizontal -> {
                view.showHorizontallVideoLayout()
            }

            VideoOrientation.Vertical -> {
                view.showVerticalVideoLayout()
            }

            // No orientation has been reported yet, so the layout stays hidden.
            null -> {
                view.hideVideoLayout()
            }
        }
    }
}

/*
 * Drives the running-timer step. On first attach it sets the duration description and the
 * wait-video state. It then subscribes to this step's timer state combined with whether any other
 * listed timer of the experiment is active. Each emission updates the reset button, the timer's
 * enabled state and the other-timers notice. It also detects transitions into started and
 * finished, so the parent is notified once per change. The two boolean fields hold the previous
 * emission's values for that edge detection. Reset and the video callbacks log analytics, and
 * reset also informs the parent.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import io.reactivex.rxkotlin.Flowables
import moxy.InjectViewState

/**
 * The running timer of a timed step: the countdown widget (enabled while no other timer of the
 * experiment runs), reset, the wait video, and the parent told when the timer starts or ends.
 */
@InjectViewState
class ActiveTimerStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val clock: ClockManager,
    private val timers: TimerManager,
    assistant: Assistant,
    step: AssistantActionStep
) : ActiveTimerStep.Presenter(resources, analytics, assistant, step) {

    /**
     * Built once at construction from the step. durationTimeMs feeds the description text and is
     * the value compared against the threshold below.
     */
    val timerParams = TimerParams(
        timerId = step.timerId,
        experimentId = assistant.experimentId,
        stepOrderId = step.orderId,
        durationTimeMs = DateUtil.durationToMillis(step.content.duration)
    )

    /**
     * Flags from the previous emission. Comparing against them turns level states into one-shot
     * parent notifications.
     */
    private var timerWasStarted = false
    private var timerWasFinished = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val durationString = DateUtil.getTimeString(timerParams.durationTimeMs)
        view.updateTimerDescription(
            if (timerParams.durationTimeMs < 300000) {
                resources.getString(R.string.assistant_active_timer_description_short, durationString)
            } else {
                resources.getString(R.string.assistant_active_timer_description, durationString)
            }
        )

        val youtubeId = step.content.waitVideoYoutubeId
        // A null or blank id hides the video. orEmpty keeps the id argument non-null.
        view.updateYoutube(youtubeId.isNotNullOrBlank(), youtubeId.orEmpty())

        addDisposable(
            Flowables.combineLatest(
                timers.timerState(step.timerId),
                timers.anyTimerActive(step.otherTimersIds).startWith(false)
            ).subscribe { (state, isAnyOtherTimerActive) ->
                view.updateResetButtonVisibility(state.isStarted)
                // The countdown is enabled only while no other timer runs. The notice appears only
                // when another timer runs and this one has not started.
                view.updateTimer(!isAnyOtherTimerActive)
                view.updateOtherTimersWidget(isAnyOtherTimerActive && !state.isStarted)

                val currentTime = clock.currentTimeMillis()
                val finished = TimerUtils.isFinished(state, currentTime)
                // Notifies only on a false-to-true change, so repeated finished states do not
                // re-notify. isVisible is passed as wasDisplayed.
                if (!timerWasFinished && finished) {
                    parent.timerFinished(step, wasDisplayed = isVisible)
                }
                timerWasFinished = finished

                // Same edge detection for start: timerStarted fires once per transition into the
                // started state.
                if (!timerWasStarted && state.isStarted) {
                    parent.timerStarted(step)
                }
                timerWasStarted = state.isStarted
            }
        )
    }

    fun resetClicked() {
        analytics.event("timerResetTapped")
            .putString("experimentId", assistant.experimentId)
            .putString("stepNumber", step.number)
            .send()
        timers.resetTimer(step.timerId)
        // The parent is told only after the manager has been asked to reset the timer.
        parent.timerReseted(step)
    }

    override fun playYoutubeClicked() {
        view.playYoutube()
    }

    override fun youtubeStarted() {
        analytics.event("timerVideoStarted")
            .putString("experimentId", assistant.experimentId)
            .send()
    }

    override fun youtubeStopped(playedToEnd: Boolean) {
        analytics.event("timerVideoStopped")
            .putString("experimentId", assistant.experimentId)
            .putString("playedToEnd", playedToEnd)
            .send()
    }
}

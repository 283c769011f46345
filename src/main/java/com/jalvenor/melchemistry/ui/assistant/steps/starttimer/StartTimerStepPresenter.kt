/*
 * Drives the step before a timed step. It subscribes to this timer combined with whether any other
 * listed timer is active, and shows one of three button states. The start click creates and starts
 * the timer unless it is already active. In every case it then hands control to the parent. The
 * timer parameters point at the following step's order id.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.starttimer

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
import com.jalvenor.melchemistry.util.DateUtil
import io.reactivex.rxkotlin.Flowables
import moxy.InjectViewState

/**
 * The step before a timer: "start timer" starts it and moves to the timer page; while it runs the
 * button shows the remaining time; while another timer of the experiment runs, the wait notice.
 */
@InjectViewState
class StartTimerStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val timers: TimerManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : StartTimerStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    /**
     * stepOrderId is orderId + 1, which ties the timer to the next step. For example, orderId 4
     * gives 5.
     */
    private val timerParams = TimerParams(
        timerId = step.timerId,
        experimentId = assistant.experimentId,
        stepOrderId = step.orderId + 1,
        durationTimeMs = DateUtil.durationToMillis(step.content.duration)
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // combineLatest waits for both sources. startWith(false) therefore lets it emit as soon as
        // the timer produces a state.
        addDisposable(
            Flowables.combineLatest(
                timers.timer(timerParams),
                timers.anyTimerActive(step.otherTimersIds).startWith(false)
            ).subscribe { (state, isAnyOtherTimerActive) ->
                val now = clock.currentTimeMillis()
                // This timer being active takes priority over the other-timers notice, which takes
                // priority over the start button. For example, this timer running while another
                // runs still shows the remaining time.
                when {
                    TimerUtils.isActive(state, now) ->
                        view.showTimeTimerButton(DateUtil.getTimeString(TimerUtils.getRemainingTimeMs(state, now)))
                    isAnyOtherTimerActive -> view.showOtherTimersWidget()
                    else -> view.showStartTimerButton(
                        resources.getString(R.string.assistant_start_timer, DateUtil.getTimeString(timerParams.durationTimeMs))
                    )
                }
            }
        )
    }

    override fun startTimerClicked() {
        val state = timers.getTimerState(step.timerId)
        // Only a missing or inactive timer is created and started, so a repeat tap does not
        // restart a running timer and logs no second event.
        if (state == null || !TimerUtils.isActive(state, clock.currentTimeMillis())) {
            analytics.event("startTimerTapped")
                .putString("experimentId", assistant.experimentId)
                .putString("stepNumber", step.number)
                .send()
            timers.createTimer(timerParams)
            timers.startTimer(step.timerId)
        }
        // The parent is notified whether or not a timer was started.
        parent.startTimerClicked(step)
    }
}

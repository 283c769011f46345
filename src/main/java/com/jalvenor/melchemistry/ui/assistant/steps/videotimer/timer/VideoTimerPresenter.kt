/*
 * Combines one timer's state with whether any of the listed other timers is active, and turns each
 * combined value into visibility, enabled and label updates on the view. The subscription lasts
 * from fragmentStarted to fragmentStoped. The tap handlers only send commands to TimerManager by
 * timer id; the view changes when the resulting state arrives through the same stream.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.data.timer.TimerState
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.util.DateUtil

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Flowables

import moxy.InjectViewState

@InjectViewState
class VideoTimerPresenter(resources: Resources,
                          analytics: AnalyticManager,
                          val clock: ClockManager,
                          val timers: TimerManager,
                          val timerParams: TimerParams,
                          val otherTimersIds: List<String>) : VideoTimer.Presenter(resources, analytics) {

    /**
     * Holds the live subscription so fragmentStoped can dispose it; each fragmentStarted call
     * replaces it.
     */
    private var timerDisposable: Disposable? = null


    override fun fragmentStarted() {
        // combineLatest emits only after both sources have emitted once, then again whenever
        // either one changes.
        timerDisposable = Flowables
                .combineLatest(timers.timer(timerParams), timers.anyTimerActive(otherTimersIds))
                .subscribe { (state, hasOtherActive) ->
                    updateUi(state, hasOtherActive)
                }
    }

    override fun fragmentStoped() {
        timerDisposable?.dispose()
    }

    override fun startTapped() {
        // The timer is created from the full params before being started by its id.
        timers.createTimer(timerParams)
        timers.startTimer(timerParams.timerId)
    }

    override fun pauseTapped() {
        timers.pauseTimer(timerParams.timerId)
    }

    override fun resetTapped() {
        timers.resetTimer(timerParams.timerId)
    }

    private fun updateUi(timer: TimerState, hasOtherActive: Boolean) {
        view.updateEnabled(!hasOtherActive)

        // one clock reading for the whole update
        val now = clock.currentTimeMillis()

        // Finished is checked first, so a finished timer shows reset even though it was started. A
        // started timer that is not paused shows pause. A timer that is not started, or is paused,
        // shows start.
        if (TimerUtils.isFinished(timer, now)) {
            view.showFinished()
        } else if (timer.isStarted && !TimerUtils.isPaused(timer, now)) {
            view.showPause()
        } else {
            view.showStart()
        }

        val remainingTimeMs = TimerUtils.getRemainingTimeMs(timer, now)

        // Gives the percentage of time remaining; for example, 30000 ms left of 60000 gives 50.0.
        // The 1.0f forces float division.
        view.updateProgressBar(
                if (TimerUtils.isFinished(timer, now)) 0.0f
                else remainingTimeMs /
                        (1.0f * timer.params.durationTimeMs) *
                        100)

        // A finished timer shows 0 rather than whatever remaining value the calculation returns.
        view.updateTimerLabel(DateUtil.getTimeString(
                if (TimerUtils.isFinished(timer, now)) 0
                else TimerUtils.getRemainingTimeMs(timer, now)))
    }

}

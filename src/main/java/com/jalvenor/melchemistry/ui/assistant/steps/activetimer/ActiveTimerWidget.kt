/*
 * Shows a step timer as text. init stores the clock, the manager and the params, shows the full
 * duration and wires taps to toggle. onActivityStart subscribes to the timer and rewrites the
 * remaining time on each state; onActivityStop disposes that subscription. init must run before
 * onActivityStart or any tap, because clock and timers are lateinit.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.util.DateUtil
import io.reactivex.disposables.Disposable

/**
 * The countdown of a step timer. A tap starts the timer, or pauses it while it runs; it redraws
 * only between onActivityStart and onActivityStop.
 */
class ActiveTimerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private lateinit var clock: ClockManager
    private lateinit var timers: TimerManager
    /**
     * Stays INVALID until init replaces it.
     */
    private var params: TimerParams = TimerParams.INVALID
    private var disposable: Disposable? = null

    fun init(clock: ClockManager, timers: TimerManager, params: TimerParams) {
        this.clock = clock
        this.timers = timers
        this.params = params
        text = DateUtil.getTimeString(params.durationTimeMs)
        setOnClickListener { toggle() }
    }

    fun onActivityStart() {
        // Any earlier subscription is disposed first, so repeated starts do not stack.
        disposable?.dispose()
        disposable = timers.timer(params).subscribe { state ->
            text = DateUtil.getTimeString(TimerUtils.getRemainingTimeMs(state, clock.currentTimeMillis()))
        }
    }

    fun onActivityStop() {
        disposable?.dispose()
        disposable = null
    }

    private fun toggle() {
        val state = timers.getTimerState(params.timerId)
        val now = clock.currentTimeMillis()
        // A running, unpaused timer is paused by the tap.
        if (state != null && TimerUtils.isActive(state, now) && !TimerUtils.isPaused(state, now)) {
            timers.pauseTimer(params.timerId)
        } else if (state == null || !TimerUtils.isFinished(state, now)) {
            timers.createTimer(params)
            timers.startTimer(params.timerId)
        }
    }
}

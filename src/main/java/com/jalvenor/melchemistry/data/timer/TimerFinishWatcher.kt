/*
 * Schedules a check for each active timer at its finishing time and calls onFinish once the timer
 * is finished. update uses the timer's activity to choose register or unregister. The timers map,
 * keyed by timerId, holds the latest state and its pending Runnable, so registering again replaces
 * the earlier post. When the Runnable fires, checkTimer finishes, drops or reposts the timer.
 */
package com.jalvenor.melchemistry.data.timer

import android.os.Handler
import android.util.Log
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.LocalRepository

class TimerFinishWatcher(
        private val clock: ClockManager,
        private val repository: LocalRepository.Repository<TimerState>,
        private val onFinish: (TimerState) -> Unit,
) {
    /**
     * The no-argument Handler binds to the creating thread's Looper, so that thread needs one and
     * all checks run on it.
     */
    private val handler = Handler()

    /**
     * Maps timerId to its last registered state and posted Runnable; an entry exists only while a
     * check is pending or running.
     */
    private val timers = mutableMapOf<String, Pair<TimerState, Runnable>>()

    fun update(timerState: TimerState) {
        val now = clock.currentTimeMillis()
        val isActive: Boolean = TimerUtils.isActive(timerState, now)

        Log.d("TimerWatcher", "timer ${timerState.params.timerId} active = $isActive")

        if (isActive) {
            register(timerState)
        } else {
            unregister(timerState)
        }
    }

    fun register(timerState: TimerState) {
        // Cancelling first keeps at most one pending Runnable per timerId.
        unregister(timerState)

        val timerId = timerState.params.timerId

        // Captures only the id, so the check reads whatever state the map holds when it fires.
        val action = Runnable {
            checkTimer(timerId)
        }

        timers[timerId] = Pair(timerState, action)

        post(action, timerState)
    }

    private fun post(action: Runnable, timerState: TimerState) {
        // E.g. finishing at 10000 ms with now at 7500 ms posts after 2500 ms; a delay of exactly 0
        // posts at once.
        var delay = timerState.finishingDateMs - clock.currentTimeMillis()

        // Finishing time already passed: check again in a second
        if (delay < 0) {
            delay = 1000
        }

        handler.postDelayed(action, delay)
    }

    fun unregister(timerState: TimerState) {
        // Unknown ids are ignored, so unregistering twice does nothing.
        val oldPair = timers[timerState.params.timerId]

        if (oldPair != null) {
            val (_, oldAction) = oldPair

            handler.removeCallbacks(oldAction)
            timers.remove(timerState.params.timerId)
        }
    }

    private fun checkTimer(id: String) {
        val now = clock.currentTimeMillis()

        val pair = timers[id]

        pair?.let {
            val (timer, action) = it

            // Finished is tested before inactive. A timer still active and unfinished is posted
            // again, with its delay recomputed from the finishing time, or one second if overdue.
            if (TimerUtils.isFinished(timer, now)) {
                finishTimer(timer)
                timers.remove(timer.params.timerId)
            } else if (!TimerUtils.isActive(timer, now)) {
                timers.remove(timer.params.timerId)
            } else {
                post(action, timer)
            }
        }
    }

    private fun finishTimer(timer: TimerState) {

        onFinish(timer)
    }
}

/*
 * Converts a timer's stored state into a display category and an optional remaining-time string.
 * It reads the clock once, so every check in one call uses the same instant.
 */
package com.jalvenor.melchemistry.ui.common

import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerState
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.util.DateUtil

object TimerFormatter {

    data class Result(
        val type: Type,
        val time: String?
    )

    enum class Type {
        NotStarted,
        Finished,
        Paused,
        Remaining
    }

    fun formatTimerState(
        clock: ClockManager,
        timers: TimerManager,
        timerId: String
    ): Result {
        return formatTimerState(clock, timers.getTimerState(timerId))
    }

    fun formatTimerState(
        clock: ClockManager,
        state: TimerState?
    ): Result {
        // Null, invalid or unstarted state returns before the clock is read, and carries no time
        // string.
        if (state == null || state.isInvalid || !state.isStarted) {
            return Result(Type.NotStarted, null)
        }

        val nowMs = clock.currentTimeMillis()

        val remainingTimeMs = TimerUtils.getRemainingTimeMs(state, nowMs)
        // An overrun shows as zero instead of a negative time, e.g. -1500 ms becomes 0.
        val clampedRemainingTimeMs = if (remainingTimeMs <= 0L) 0L else remainingTimeMs

        val remainingTimeStr = DateUtil.getTimeString(clampedRemainingTimeMs)

        val isFinished = TimerUtils.isFinished(state, nowMs)
        val isPaused = TimerUtils.isPaused(state, nowMs)

        // Finished is checked before paused, and a finished timer gets no time string even though
        // one was formatted.
        return when {
            isFinished -> Result(Type.Finished, null)
            isPaused -> Result(Type.Paused, remainingTimeStr)
            else -> Result(Type.Remaining, remainingTimeStr)
        }
    }
}

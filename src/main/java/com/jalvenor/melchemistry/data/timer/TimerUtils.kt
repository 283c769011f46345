package com.jalvenor.melchemistry.data.timer

/**
 * Reads a TimerState at a moment (ms). A started timer runs until finishingDateMs; while paused
 * (pauseMs set) its remaining time is frozen at the pause moment.
 */
object TimerUtils {

    fun isPaused(state: TimerState, nowMs: Long): Boolean = state.isStarted && state.pauseMs != 0L

    fun isFinished(state: TimerState, nowMs: Long): Boolean =
        state.isStarted && getRemainingTimeMs(state, nowMs) == 0L

    /**
     * Started and not finished yet, paused or not.
     */
    fun isActive(state: TimerState, nowMs: Long): Boolean =
        state.isStarted && !isFinished(state, nowMs)

    fun getRemainingTimeMs(state: TimerState, nowMs: Long): Long = when {
        !state.isStarted -> state.params.durationTimeMs
        isPaused(state, nowMs) -> state.finishingDateMs - state.pauseMs
        else -> state.finishingDateMs - nowMs
    }.coerceAtLeast(0L)

    fun getElapsedTimeMs(state: TimerState, nowMs: Long): Long =
        state.params.durationTimeMs - getRemainingTimeMs(state, nowMs)
}

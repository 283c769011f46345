/*
 * Holds one timer's changing run data next to its params, with a shared INVALID instance that
 * marks a missing timer.
 */
package com.jalvenor.melchemistry.data.timer

import java.io.Serializable

class TimerState(val params: TimerParams) : Serializable {
    var isStarted: Boolean = false
    var pauseMs: Long = 0L
    var finishingDateMs: Long = 0L

    val isInvalid: Boolean get() = params.isInvalid

    companion object {
        const val KEY = "com.jalvenor.TIMER_STATE"
        val INVALID = TimerState(TimerParams.INVALID)
    }
}

/*
 * Schedules on a fresh handler that is not kept, so the run cannot be cancelled.
 */
package com.jalvenor.melchemistry.data.clock

fun ClockManager.runAfter(millis: Long, action: () -> Unit) {
    newHandler().runDelayed(action, millis)
}

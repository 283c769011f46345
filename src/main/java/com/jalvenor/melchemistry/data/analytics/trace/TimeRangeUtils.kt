package com.jalvenor.melchemistry.data.analytics.trace

/**
 * Puts a duration into a coarse range, so analytics can group events by it.
 */
object TimeRangeUtils {

    private val bounds = listOf(1_000L, 3_000L, 5_000L, 10_000L, 30_000L, 60_000L)

    /**
     * For example 2500 ms gives "1-3s" and 90000 ms gives ">60s".
     */
    fun format(diff: Long): String {
        var lower = 0L
        for (upper in bounds) {
            if (diff < upper) {
                return "${lower / 1000}-${upper / 1000}s"
            }
            lower = upper
        }
        return ">${lower / 1000}s"
    }
}

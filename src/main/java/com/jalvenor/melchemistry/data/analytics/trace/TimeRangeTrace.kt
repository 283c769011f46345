/*
 * Times the span from start to stop with the clock and sends it as one analytics event named after
 * the trace, with the attributes plus a formatted timeInterval.
 */
package com.jalvenor.melchemistry.data.analytics.trace

import com.jalvenor.melchemistry.data.analytics.Analytic
import com.jalvenor.melchemistry.data.clock.ClockManager

class TimeRangeTrace(
    override var name: String,
    private val clock: ClockManager,
    private val analytics: Analytic.Manager
) : TimeTrace {

    private var startTime: Long? = null

    private val attributes: Analytic.Values = Analytic.Values()

    override fun start() {
        startTime = clock.currentTimeMillis()
    }

    override fun stop() {
        // If start never ran, stop sends nothing; startTime stays set, so another stop measures
        // again from that start.
        startTime?.let { start ->
            val stop = clock.currentTimeMillis()
            val diff = stop - start
            analytics.sendEvent(
                name,
                attributes.putString(
                    "timeInterval",
                    TimeRangeUtils.format(diff)
                )
            )
        }
    }

    override fun putAttribute(key: String, value: String) {
        attributes.putString(key, value)
    }
}

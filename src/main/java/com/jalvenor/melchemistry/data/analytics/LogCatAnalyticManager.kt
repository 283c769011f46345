package com.jalvenor.melchemistry.data.analytics

import com.jalvenor.melchemistry.data.analytics.trace.LogTrace
import com.jalvenor.melchemistry.data.analytics.trace.TimeTrace
import com.jalvenor.melchemistry.data.clock.ClockManager

class LogCatAnalyticManager(val clock: ClockManager) : Analytic.Manager {

    override fun sendScreen(name: String, values: Analytic.Values?) {
        // The message is built but not written anywhere
        val message = if (values == null) name else "$name: $values"
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        // The message is built but not written anywhere
        val message = if (values == null) tag else "$tag: $values"
    }

    /**
     * Traces still work here: LogTrace times them with the given clock.
     */
    override fun newTrace(name: String): TimeTrace = LogTrace(name, clock)

}

/*
 * Wraps a Firebase Performance trace, passing start, stop and attributes straight through.
 */
package com.jalvenor.melchemistry.data.analytics.trace

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class FirebaseTrace(override var name: String) : TimeTrace {

    /**
     * Built at construction from the initial name; reassigning name later leaves it unchanged.
     */
    var trace: Trace = FirebasePerformance.getInstance().newTrace(name)

    override fun start() {
        trace.start()
    }

    override fun stop() {
        trace.stop()
    }

    override fun putAttribute(key: String, value: String) {
        trace.putAttribute(key, value)
    }
}

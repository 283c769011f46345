/*
 * Forwards start, stop and each attribute to every trace in the traces list, in list order; with
 * an empty list, calls do nothing.
 */
package com.jalvenor.melchemistry.data.analytics.trace

class CombinedTrace(override var name: String) : TimeTrace {

    var traces: MutableList<TimeTrace> = ArrayList()

    override fun start() {
        traces.forEach(TimeTrace::start)
    }

    override fun stop() {
        traces.forEach(TimeTrace::stop)
    }

    override fun putAttribute(key: String, value: String) {
        traces.forEach { trace ->
            trace.putAttribute(key, value)
        }
    }
}

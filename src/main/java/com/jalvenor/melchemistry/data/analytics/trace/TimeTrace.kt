package com.jalvenor.melchemistry.data.analytics.trace

/**
 * Measures the time between start and stop under a name, with string attributes.
 */
interface TimeTrace {
    var name: String

    fun start()

    fun stop()

    fun putAttribute(key: String, value: String)
}

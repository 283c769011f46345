/*
 * Logs the start and stop of a named span through Timber, each with the attributes gathered so
 * far, then the elapsed milliseconds.
 */
package com.jalvenor.melchemistry.data.analytics.trace

import com.jalvenor.melchemistry.data.clock.ClockManager

import java.text.SimpleDateFormat

import timber.log.Timber

class LogTrace(override var name: String, private val clock: ClockManager) : TimeTrace {

    var startTime: Long? = null
    var values = mutableMapOf<String, String>()

    val logTag = "Trace"

    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    override fun start() {
        val startTime = clock.currentTimeMillis()
        Timber.tag(logTag).d("start: $name ${format.format(startTime)} ${values.toString()}")
        this.startTime = startTime
    }

    override fun stop() {
        val stopTime = clock.currentTimeMillis()
        Timber.tag(logTag).d("stop: $name ${format.format(stopTime)} ${values.toString()}")
        // The diff is logged only after a start, e.g. a start at 1000 and a stop at 1250 log 250.
        startTime?.let { safeStart ->
            val takenTime = stopTime - safeStart
            Timber.tag(logTag).d("diff: $name $takenTime ${values.toString()}")
        }
    }

    override fun putAttribute(key: String, value: String) {
        // Attributes added after start appear only in the stop logs.
        values[key] = value
    }
}

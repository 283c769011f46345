/*
 * Defines the contract that every analytics backend implements, fluent builders that gather
 * key/value pairs for one event or screen, and the Values container they fill. A caller makes a
 * TagBuilder or ScreenBuilder around a Manager and chains put calls that all write into the
 * builder's single Values object. Calling send() hands that same object to sendEvent or
 * sendScreen. Values keeps text and numeric entries in two separate maps, and every put changes it
 * in place and returns it for chaining.
 */
package com.jalvenor.melchemistry.data.analytics

import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.trace.TimeTrace
import com.jalvenor.melchemistry.util.StringUtil

import io.reactivex.annotations.CheckReturnValue

import kotlinx.android.parcel.Parcelize

object Analytic {

    /**
     * Values may arrive as null, so implementations must handle its absence; newTrace defaults to
     * a trace that does nothing, so a backend that does no timing need not override it.
     */
    interface Manager {
        fun sendScreen(name: String, values: Values? = null)
        fun sendEvent(tag: String, values: Values? = null)
        fun newTrace(name: String): TimeTrace = EmptyTimeTrace(name)
    }

    /**
     * The manager receives this builder's own Values object on send, so put calls made after send
     * still change that object.
     */
    abstract class Builder(protected val manager: Manager) {
        protected val values: Values = Values()

        @CheckReturnValue
        fun putString(key: String, value: String): Builder {
            values.putString(key, value)
            return this
        }

        @CheckReturnValue
        fun putString(key: String, value: Int): Builder {
            values.putString(key, value)
            return this
        }

        @CheckReturnValue
        fun putString(key: String, value: Long): Builder {
            values.putString(key, value)
            return this
        }

        @CheckReturnValue
        fun putString(key: String, value: Boolean): Builder {
            values.putString(key, value)
            return this
        }

        /**
         * Numbers go into the float map; the Int overload converts with toFloat, so values above
         * 2^24 can round, e.g. 16777217 becomes 16777216.0.
         */
        @CheckReturnValue
        fun putNumber(key: String, value: Float): Builder {
            values.putNumber(key, value)
            return this
        }

        @CheckReturnValue
        fun putNumber(key: String, value: Int): Builder {
            values.putNumber(key, value)
            return this
        }

        /**
         * Each entry of otherValues is copied in, and an entry with the same key replaces the one
         * already here.
         */
        @CheckReturnValue
        fun putValues(otherValues: Values): Builder {
            this.values.putValues(otherValues)
            return this
        }

        abstract fun send()
    }

    class TagBuilder(manager: Manager, private val tag: String) : Builder(manager) {
        override fun send() {
            manager.sendEvent(tag, values)
        }
    }

    class ScreenBuilder(manager: Manager, private val screen: String) : Builder(manager) {
        override fun send() {
            manager.sendScreen(screen, values)
        }
    }

    /**
     * The two maps are independent, so one key can hold both a string and a float; data-class
     * equality compares both maps.
     */
    @Parcelize
    data class Values(
        val strings: MutableMap<String, String> = mutableMapOf(),
        val floats: MutableMap<String, Float> = mutableMapOf()
    ) : Parcelable {

        /**
         * Returns true only when both maps are empty.
         */
        fun isEmpty(): Boolean {
            return strings.isEmpty() && floats.isEmpty()
        }

        fun putString(name: String, value: String): Values {
            strings[name] = value
            return this
        }

        fun putString(name: String, value: Int): Values {
            strings[name] = value.toString()
            return this
        }

        fun putString(name: String, value: Long): Values {
            strings[name] = value.toString()
            return this
        }

        fun putString(name: String, value: Boolean): Values {
            strings[name] = value.toString()
            return this
        }

        fun putNumber(name: String, value: Float): Values {
            floats[name] = value
            return this
        }

        fun putNumber(name: String, value: Int): Values {
            floats[name] = value.toFloat()
            return this
        }

        /**
         * Strings stay strings and floats stay floats; later writes win on duplicate names.
         */
        fun putValues(values: Values): Values {
            values.strings.forEach { (name, value) -> putString(name, value) }
            values.floats.forEach { (name, value) -> putNumber(name, value) }
            return this
        }

        /**
         * String entries come before float entries, each written as "key = value" and joined by
         * StringUtil with ", ".
         */
        override fun toString(): String {
            val items = strings.entries.map { "${it.key} = ${it.value}" } +
                    floats.entries.map { "${it.key} = ${it.value}" }
            return StringUtil.join(", ", items)
        }
    }

    /**
     * Returned by the default newTrace; every operation ignores its input.
     */
    private class EmptyTimeTrace(override var name: String) : TimeTrace {

        override fun start() {}

        override fun stop() {}

        override fun putAttribute(key: String, value: String) {}
    }
}

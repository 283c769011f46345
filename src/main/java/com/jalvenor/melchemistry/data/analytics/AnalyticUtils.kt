/*
 * Merges Values objects and converts them to Bundle, JSONObject or plain-map form for backend
 * libraries. Each conversion writes strings first and floats second, so a key present in both maps
 * ends up with its float value.
 */
package com.jalvenor.melchemistry.data.analytics

import android.os.Bundle

import org.json.JSONException
import org.json.JSONObject

object AnalyticUtils {

    /**
     * Null sets are skipped and later sets override earlier ones; e.g. {a="1"}, null, {a="2"}
     * gives a="2". The result is always a new Values, and no arguments gives an empty one.
     */
    fun combine(vararg valueSets: Analytic.Values?): Analytic.Values {
        var combinedValues = Analytic.Values()
        for (values in valueSets.filterNotNull()) {
            combinedValues = combinedValues.putValues(values)
        }
        return combinedValues
    }

    fun valuesToBundle(values: Analytic.Values): Bundle {
        val bundle = Bundle()
        for ((name, value) in values.strings) {
            bundle.putString(name, value)
        }
        for ((name, value) in values.floats) {
            bundle.putFloat(name, value)
        }
        return bundle
    }

    /**
     * Any JSONException is rethrown as an unchecked RuntimeException, so callers need no try
     * block.
     */
    fun valuesToJson(values: Analytic.Values): JSONObject {
        try {
            val json = JSONObject()
            for ((key, value) in values.strings) {
                json.put(key, value)
            }
            for ((key, value) in values.floats) {
                json.put(key, value)
            }
            return json
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    fun valuesToMap(values: Analytic.Values): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        for ((key, value) in values.strings) {
            map[key] = value
        }
        for ((key, value) in values.floats) {
            map[key] = value
        }
        return map
    }
}

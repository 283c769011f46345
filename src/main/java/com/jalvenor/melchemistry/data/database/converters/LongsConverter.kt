/*
 * Stores a list of Long as one JSON array string and reads it back, using a TypeToken for
 * List<Long> so the elements come back as Long values.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.util.gson.GsonUtils

class LongsConverter {
    fun toLongs(value: String): List<Long> {
        val type = object : TypeToken<List<Long>>() {}.type
        return GsonUtils.gson().fromJson<List<Long>>(value, type)
    }

    fun fromLongs(items: List<Long>): String {
        return GsonUtils.gson().toJson(items)
    }
}

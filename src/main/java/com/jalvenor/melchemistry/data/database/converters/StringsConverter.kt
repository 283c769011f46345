/*
 * Joins a list of strings into a single JSON array string and splits it back, keeping the order
 * and every element.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.util.gson.GsonUtils

class StringsConverter {
    fun toStrings(value: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        return GsonUtils.gson().fromJson<List<String>>(value, type)
    }

    fun fromStrings(items: List<String>): String {
        return GsonUtils.gson().toJson(items)
    }
}

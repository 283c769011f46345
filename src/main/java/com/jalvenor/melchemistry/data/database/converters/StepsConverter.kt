/*
 * Packs a list of Step into one JSON string and unpacks it. The TypeToken tells Gson to build Step
 * elements rather than generic maps.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.model.experiment.Step
import com.jalvenor.melchemistry.util.gson.GsonUtils

class StepsConverter {
    fun toSteps(value: String): List<Step> {
        val type = object : TypeToken<List<Step>>() {}.type
        return GsonUtils.gson().fromJson<List<Step>>(value, type)
    }

    fun fromSteps(items: List<Step>): String {
        return GsonUtils.gson().toJson(items)
    }
}

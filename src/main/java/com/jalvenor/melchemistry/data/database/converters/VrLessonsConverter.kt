/*
 * Round-trips a list of Experiment.VrLesson through JSON text with Gson. Here toComponents and
 * fromComponents both take and give VrLesson lists, and the TypeToken names that element type.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.util.gson.GsonUtils

class VrLessonsConverter {
    fun toComponents(value: String): List<Experiment.VrLesson> {
        val type = object : TypeToken<List<Experiment.VrLesson>>() {}.type
        return GsonUtils.gson().fromJson<List<Experiment.VrLesson>>(value, type)
    }

    fun fromComponents(items: List<Experiment.VrLesson>): String {
        return GsonUtils.gson().toJson(items)
    }
}

/*
 * Turns a list of Component into JSON text and back with the shared Gson. The anonymous TypeToken
 * subclass keeps the element type that erasure would otherwise drop.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.model.experiment.Component
import com.jalvenor.melchemistry.util.gson.GsonUtils

class ComponentsConverter {
    fun toComponents(value: String): List<Component> {
        val type = object : TypeToken<List<Component>>() {}.type
        return GsonUtils.gson().fromJson<List<Component>>(value, type)
    }

    fun fromComponents(items: List<Component>): String {
        return GsonUtils.gson().toJson(items)
    }
}

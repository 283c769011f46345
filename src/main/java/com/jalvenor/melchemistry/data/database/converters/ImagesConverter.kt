/*
 * Converts a list of Image to a JSON string and back through the Gson from GsonUtils. The
 * TypeToken carries the full List<Image> type into fromJson.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.model.experiment.Image
import com.jalvenor.melchemistry.util.gson.GsonUtils

class ImagesConverter {
    fun toImages(value: String): List<Image> {
        val type = object : TypeToken<List<Image>>() {}.type
        return GsonUtils.gson().fromJson<List<Image>>(value, type)
    }

    fun fromImages(items: List<Image>): String {
        return GsonUtils.gson().toJson(items)
    }
}

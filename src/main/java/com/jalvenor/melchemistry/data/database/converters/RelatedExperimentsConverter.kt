/*
 * Stores a list of NewsItem.Experiment as one JSON string through the shared Gson instance, and
 * parses that string back into the list.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.util.gson.GsonUtils

class RelatedExperimentsConverter {
    fun toComponents(value: String): List<NewsItem.Experiment> {
        // The anonymous TypeToken subclass keeps the element type, which type erasure would
        // otherwise drop.
        val type = object : TypeToken<List<NewsItem.Experiment>>() {}.type
        return GsonUtils.gson().fromJson<List<NewsItem.Experiment>>(value, type)
    }

    fun fromComponents(items: List<NewsItem.Experiment>): String {
        return GsonUtils.gson().toJson(items)
    }
}

/*
 * Each pair turns one nested Profile value into JSON text and back with Gson. Single values are
 * read by their class, and maps and lists by a TypeToken, because erasure would lose their element
 * types. The gson getter asks GsonUtils on each access instead of holding an instance.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.util.gson.GsonUtils

/**
 * Stores the nested parts of Profile as JSON text, one column each.
 */
class ProfileConverters {
    private val gson get() = GsonUtils.gson()

    fun toContacts(value: String): Profile.Contacts = gson.fromJson(value, Profile.Contacts::class.java)

    fun fromContacts(item: Profile.Contacts): String = gson.toJson(item)

    fun toCountry(value: String): Profile.Country = gson.fromJson(value, Profile.Country::class.java)

    fun fromCountry(item: Profile.Country): String = gson.toJson(item)

    /**
     * Subscriptions keep their string keys as the names in a JSON object.
     */
    fun toSubscriptions(value: String): Map<String, Profile.Subscription> =
        gson.fromJson(value, object : TypeToken<Map<String, Profile.Subscription>>() {}.type)

    fun fromSubscriptions(items: Map<String, Profile.Subscription>): String = gson.toJson(items)

    fun toBoxes(value: String): List<Profile.BoxState> =
        gson.fromJson(value, object : TypeToken<List<Profile.BoxState>>() {}.type)

    fun fromBoxes(items: List<Profile.BoxState>): String = gson.toJson(items)

    fun toExperiments(value: String): List<Profile.ExperimentState> =
        gson.fromJson(value, object : TypeToken<List<Profile.ExperimentState>>() {}.type)

    fun fromExperiments(items: List<Profile.ExperimentState>): String = gson.toJson(items)

    fun toOrders(value: String): List<Profile.Order> =
        gson.fromJson(value, object : TypeToken<List<Profile.Order>>() {}.type)

    fun fromOrders(items: List<Profile.Order>): String = gson.toJson(items)

    /**
     * Only the photo pair accepts null. A null column gives a null list and a null list gives a
     * null column, without calling Gson. Every other pair declares non-null parameters.
     */
    fun toPhotos(value: String?): List<Profile.Photo>? =
        value?.let { gson.fromJson(it, object : TypeToken<List<Profile.Photo>>() {}.type) }

    fun fromPhotos(items: List<Profile.Photo>?): String? = items?.let { gson.toJson(it) }
}

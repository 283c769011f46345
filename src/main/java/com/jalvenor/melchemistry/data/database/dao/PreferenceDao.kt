/*
 * Preference rows by key: a lazy Maybe read, a blocking nullable read, and a write.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.local.Preference
import io.reactivex.Maybe

interface PreferenceDao {
    fun getPreference(key: String): Maybe<Preference>

    fun findPreference(key: String): Preference?

    fun insert(preference: Preference)
}

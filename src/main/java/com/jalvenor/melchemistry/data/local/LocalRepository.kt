/*
 * Stores Serializable values in the app's default shared preferences, split into named
 * repositories. Each entry's key is prefixed with its repository path. of caches one
 * implementation per path. Every operation turns a caller key into path + key before calling
 * PreferencesUtils.
 */
package com.jalvenor.melchemistry.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.jalvenor.melchemistry.util.PreferencesUtils
import java.io.Serializable
import java.lang.reflect.Type

class LocalRepository(val context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val implementations = mutableMapOf<String, RepositoryImplementation<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> of(path: String, type: Type): Repository<T> =
            implementations.getOrPut(path) { RepositoryImplementation<T>(path, type) } as Repository<T>

    interface Repository<T : Serializable> {
        fun getAll(): List<T>
        fun save(key: String, value: T)
        fun get(key: String): T?
        fun remove(key: String)
        fun clear()

        // Returns default when get yields null, such as for a key never saved.
        fun getOr(key: String, default: T): T = get(key) ?: default
    }

    private inner class RepositoryImplementation<T : Serializable>(val path: String, val type: Type) : Repository<T> {

        // Keys of this repository are stored with the path as prefix
        fun getAllKeys(): List<String> = preferences.all.keys.filter { it.startsWith(path) }

        @Suppress("UNCHECKED_CAST")
        override fun getAll(): List<T> = getAllKeys().map { PreferencesUtils.get(preferences, it, type) as T }

        override fun save(key: String, value: T) {
            PreferencesUtils.put(preferences, path + key, value)
        }

        @Suppress("UNCHECKED_CAST")
        override fun get(key: String): T? = PreferencesUtils.get(preferences, path + key, type) as T?

        override fun remove(key: String) {
            PreferencesUtils.remove(preferences, path + key)
        }

        override fun clear() {
            getAllKeys().forEach { PreferencesUtils.remove(preferences, it) }
        }
    }
}

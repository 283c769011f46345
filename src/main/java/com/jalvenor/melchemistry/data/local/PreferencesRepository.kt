/*
 * Keeps each app setting under its own SharedPreferences key, and each nullable setter removes its
 * key on null. Objects and maps go through PreferencesUtils, the login link goes through a Base64
 * parcel, and the reminder time is stored as a long where 0 means unset. The Etag and update time
 * of each list live in the Preference table. getEtagAndUpdated reads them lazily through the DAO,
 * while setEtag and setUpdatedNow read the row, change one field and write the whole row back.
 * Every key is a companion constant prefixed with the class name.
 */
package com.jalvenor.melchemistry.data.local

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.util.Base64
import androidx.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.china.China
import com.jalvenor.melchemistry.data.database.dao.PreferenceDao
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.model.assistant.AssistantState
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.PreferencesUtils
import io.reactivex.Single
import java.util.Date

/**
 * App settings in the default SharedPreferences (objects as JSON); the Etag and update time of
 * each cached list in the database's Preference table.
 */
class PreferencesRepository(context: Context, private val dao: PreferenceDao) {

    /**
     * The app's default SharedPreferences file, shared with anything else that uses the defaults
     * of PreferenceManager.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * setServerDetectedLocale takes no null, so nothing here ever removes this key.
     */
    fun getServerDetectedLocale(): String? = PreferencesUtils.get(preferences, KEY_SERVER_LOCALE)

    fun setServerDetectedLocale(locale: String) = PreferencesUtils.put(preferences, KEY_SERVER_LOCALE, locale)

    /**
     * Setting null removes the key rather than storing a value.
     */
    var lastLanguage: String?
        get() = PreferencesUtils.get(preferences, KEY_LAST_LANGUAGE)
        set(value) = putOrRemoveString(KEY_LAST_LANGUAGE, value)

    var debugLocale: String?
        get() = PreferencesUtils.get(preferences, KEY_DEBUG_LOCALE)
        set(value) = putOrRemoveString(KEY_DEBUG_LOCALE, value)

    var debugDomain: String?
        get() = PreferencesUtils.get(preferences, KEY_DEBUG_DOMAIN)
        set(value) = putOrRemoveString(KEY_DEBUG_DOMAIN, value)

    /**
     * Boolean flags are read straight from SharedPreferences and default to false when the key was
     * never written.
     */
    var debugShowUnreleased: Boolean
        get() = preferences.getBoolean(KEY_DEBUG_SHOW_UNRELEASED, false)
        set(value) = PreferencesUtils.put(preferences, KEY_DEBUG_SHOW_UNRELEASED, value)

    var debugUnlocked: Boolean
        get() = preferences.getBoolean(KEY_DEBUG_UNLOCKED, false)
        set(value) = PreferencesUtils.put(preferences, KEY_DEBUG_UNLOCKED, value)

    /**
     * The whole map is stored under one key, with a TypeToken for the map type. emptyMap is passed
     * as the default for a missing key.
     */
    var debugFeatureStates: Map<String, DebugFeatureState>
        get() = PreferencesUtils.get(
            preferences, KEY_DEBUG_FEATURE_STATES,
            object : TypeToken<Map<String, DebugFeatureState>>() {}.type, emptyMap()
        )
        set(value) = PreferencesUtils.put(preferences, KEY_DEBUG_FEATURE_STATES, value)

    /**
     * For nullable object settings, a null assignment removes the key through putOrRemove instead
     * of writing null.
     */
    var authData: Auth.Data?
        get() = PreferencesUtils.get(preferences, KEY_AUTH_DATA, Auth.Data::class.java)
        set(value) = putOrRemove(KEY_AUTH_DATA, value)

    var offlineProfile: Auth.OfflineProfile?
        get() = PreferencesUtils.get(preferences, KEY_OFFLINE_PROFILE, Auth.OfflineProfile::class.java)
        set(value) = putOrRemove(KEY_OFFLINE_PROFILE, value)

    /**
     * Older versions kept only a flag for the China offline profile.
     */
    val hasLegacyOfflineProfile: Boolean
        get() = preferences.getBoolean(KEY_LEGACY_OFFLINE_PROFILE, false)

    /**
     * Removes only the legacy flag. offlineProfile has its own key and stays.
     */
    fun clearLegacyOfflineProfile() = PreferencesUtils.remove(preferences, KEY_LEGACY_OFFLINE_PROFILE)

    fun getChinaData(): China.Data? = PreferencesUtils.get(preferences, KEY_CHINA_DATA, China.Data::class.java)

    fun setChinaData(data: China.Data?) = putOrRemove(KEY_CHINA_DATA, data)

    var isRetailUnlocked: Boolean
        get() = preferences.getBoolean(KEY_RETAIL_UNLOCKED, false)
        set(value) = PreferencesUtils.put(preferences, KEY_RETAIL_UNLOCKED, value)

    var isRetailSubscribed: Boolean
        get() = preferences.getBoolean(KEY_RETAIL_SUBSCRIBED, false)
        set(value) = PreferencesUtils.put(preferences, KEY_RETAIL_SUBSCRIBED, value)

    /**
     * Has no setter here. A fresh SubscribeContact is passed as the default, so readers get an
     * object even when nothing was stored.
     */
    val retailContacts: Retail.SubscribeContact
        get() = PreferencesUtils.get(
            preferences, KEY_RETAIL_CONTACTS, Retail.SubscribeContact::class.java, Retail.SubscribeContact()
        )

    fun getTermsAccepted(): Boolean = preferences.getBoolean(KEY_TERMS_ACCEPTED, false)

    fun setTermsAccepted(accepted: Boolean) = PreferencesUtils.put(preferences, KEY_TERMS_ACCEPTED, accepted)

    fun isCameraPermissionsAsked(): Boolean = preferences.getBoolean(KEY_CAMERA_PERMISSIONS_ASKED, false)

    fun setCameraPermissionsAsked(asked: Boolean) =
        PreferencesUtils.put(preferences, KEY_CAMERA_PERMISSIONS_ASKED, asked)

    var isCodeReaderEnabled: Boolean
        get() = preferences.getBoolean(KEY_CODE_READER_ENABLED, false)
        set(value) = PreferencesUtils.put(preferences, KEY_CODE_READER_ENABLED, value)

    var lastSendLoginEmail: String?
        get() = PreferencesUtils.get(preferences, KEY_LAST_SEND_LOGIN_EMAIL)
        set(value) = putOrRemoveString(KEY_LAST_SEND_LOGIN_EMAIL, value)

    /**
     * The link to open after an e-mail sign-in completes, kept as a Base64 parcel.
     */
    var lastLoginCompletionLink: DeepLink?
        get() = PreferencesUtils.get<String>(preferences, KEY_LAST_LOGIN_COMPLETION_LINK)?.let {
            // Reverses the setter: Base64 text becomes bytes, and the bytes go into a fresh
            // Parcel. The parcel is then rewound to position 0, because unmarshall leaves it at
            // the end and readParcelable must start at the beginning.
            val parcel = Parcel.obtain()
            val bytes = Base64.decode(it, Base64.DEFAULT)
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            // The class loader of DeepLink lets the parcel find that class. The parcel is recycled
            // after the read.
            parcel.readParcelable<DeepLink>(DeepLink::class.java.classLoader).also { parcel.recycle() }
        }
        set(value) = putOrRemoveString(KEY_LAST_LOGIN_COMPLETION_LINK, value?.let {
            // writeParcelable records the class together with the data, which readParcelable in
            // the getter needs. The marshalled bytes become Base64 text because SharedPreferences
            // holds strings.
            val parcel = Parcel.obtain()
            parcel.writeParcelable(it, 0)
            Base64.encodeToString(parcel.marshall(), Base64.DEFAULT).also { parcel.recycle() }
        })

    /**
     * Each experiment has its own key: for example, experimentId 42 reads
     * PreferencesRepository.assistantState_42.
     */
    fun getAssistantState(experimentId: Long): AssistantState? =
        PreferencesUtils.get(preferences, KEY_ASSISTANT_STATE + experimentId, AssistantState::class.java)

    /**
     * The key comes from state.experimentId, so a state saved here is found by getAssistantState
     * and removeAssistantState with that same id.
     */
    fun setAssistantState(state: AssistantState) =
        PreferencesUtils.put(preferences, KEY_ASSISTANT_STATE + state.experimentId, state)

    fun removeAssistantState(experimentId: Long) =
        PreferencesUtils.remove(preferences, KEY_ASSISTANT_STATE + experimentId)

    var autoShareAssistantPhotos: Boolean
        get() = preferences.getBoolean(KEY_AUTO_SHARE_ASSISTANT_PHOTOS, false)
        set(value) = PreferencesUtils.put(preferences, KEY_AUTO_SHARE_ASSISTANT_PHOTOS, value)

    /**
     * Zero means unset: a missing key reads as 0 and maps to null, so setting Date(0) also reads
     * back as null. For example, a stored 1000 reads back as Date(1000).
     */
    var reminderLastCustomTime: Date?
        get() = preferences.getLong(KEY_REMINDER_LAST_CUSTOM_TIME, 0).takeIf { it != 0L }?.let { Date(it) }
        set(value) = if (value == null) {
            PreferencesUtils.remove(preferences, KEY_REMINDER_LAST_CUSTOM_TIME)
        } else {
            PreferencesUtils.put(preferences, KEY_REMINDER_LAST_CUSTOM_TIME, value.time)
        }

    /**
     * Emits the stored Etag (null when none) and update time (Date(0) when never updated) of key.
     */
    fun getEtagAndUpdated(key: String): Single<Pair<String?, Date>> =
        dao.getPreference(key)
            .map { Pair(it.etag, Date(it.updated)) }
            .toSingle(Pair(null, Date(0)))

    fun setEtag(key: String, etag: String) {
        // A key with no row starts from Preference(key), so a first setEtag leaves updated at 0
        // and getEtagAndUpdated keeps reporting it as never updated.
        val preference = dao.findPreference(key) ?: Preference(key)
        dao.insert(preference.copy(etag = etag))
    }

    fun setUpdatedNow(key: String) {
        // The existing etag is kept; only updated changes, to the current wall-clock time in
        // milliseconds.
        val preference = dao.findPreference(key) ?: Preference(key)
        dao.insert(preference.copy(updated = System.currentTimeMillis()))
    }

    private fun putOrRemoveString(key: String, value: String?) {
        if (value == null) {
            PreferencesUtils.remove(preferences, key)
        } else {
            PreferencesUtils.put(preferences, key, value)
        }
    }

    /**
     * Works like putOrRemoveString, but for objects and other values that are not strings.
     */
    private fun <T> putOrRemove(key: String, value: T?) {
        if (value == null) {
            PreferencesUtils.remove(preferences, key)
        } else {
            PreferencesUtils.put(preferences, key, value)
        }
    }

    companion object {
        /**
         * True for the Date(0) that getEtagAndUpdated emits when a key has never been marked
         * updated.
         */
        fun isNullUpdated(updated: Date): Boolean = updated.time == 0L

        /**
         * Every key is prefixed with the class name to keep it apart from other entries in the
         * shared default file.
         */
        private const val KEY_SERVER_LOCALE = "PreferencesRepository.serverDetectedLocale"
        private const val KEY_LAST_LANGUAGE = "PreferencesRepository.lastLanguage"
        private const val KEY_DEBUG_LOCALE = "PreferencesRepository.debugLocale"
        private const val KEY_DEBUG_DOMAIN = "PreferencesRepository.debugDomain"
        private const val KEY_DEBUG_SHOW_UNRELEASED = "PreferencesRepository.debugShowUnreleased"
        private const val KEY_DEBUG_UNLOCKED = "PreferencesRepository.debugUnlocked"
        private const val KEY_DEBUG_FEATURE_STATES = "PreferencesRepository.debugFeatureStates"
        private const val KEY_AUTH_DATA = "PreferencesRepository.authData"
        private const val KEY_OFFLINE_PROFILE = "PreferencesRepository.offlineProfile"
        private const val KEY_LEGACY_OFFLINE_PROFILE = "PreferencesRepository.offlineChina"
        private const val KEY_CHINA_DATA = "PreferencesRepository.chinaData"
        private const val KEY_RETAIL_UNLOCKED = "PreferencesRepository.retailUnlocked"
        private const val KEY_RETAIL_SUBSCRIBED = "PreferencesRepository.retailSubscribed"
        private const val KEY_RETAIL_CONTACTS = "PreferencesRepository.retailContacts"
        private const val KEY_TERMS_ACCEPTED = "PreferencesRepository.termsAccepted"
        private const val KEY_CAMERA_PERMISSIONS_ASKED = "PreferencesRepository.cameraPermissionsAsked"
        private const val KEY_CODE_READER_ENABLED = "PreferencesRepository.codeReaderEnabled"
        private const val KEY_LAST_SEND_LOGIN_EMAIL = "PreferencesRepository.lastSendLoginEmail"
        private const val KEY_LAST_LOGIN_COMPLETION_LINK = "PreferencesRepository.lastLoginCompletionLink"
        /**
         * Ends with an underscore because an experiment id is appended to it.
         */
        private const val KEY_ASSISTANT_STATE = "PreferencesRepository.assistantState_"
        private const val KEY_AUTO_SHARE_ASSISTANT_PHOTOS = "PreferencesRepository.autoShareAssistantPhotos"
        private const val KEY_REMINDER_LAST_CUSTOM_TIME = "PreferencesRepository.reminderLastCustomTime"
    }
}

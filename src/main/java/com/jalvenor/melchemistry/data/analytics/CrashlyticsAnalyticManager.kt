/*
 * Copies app state into crash reports and records screens and events as plain log lines there, not
 * as analytics events. All setup runs in the constructor and only when
 * `Process.isOnMainProcess(context)` is true. On other processes the keys and user id are never
 * set, though logging still works.
 */
package com.jalvenor.melchemistry.data.analytics

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.util.Process
import io.reactivex.android.schedulers.AndroidSchedulers

class CrashlyticsAnalyticManager(context: Context,
                                 api: Api,
                                 auth: AuthManager,
                                 platform: PlatformManager,
                                 languages: LanguageManager)
    : Analytic.Manager {

    init {
        fun submitCustomerId() {
            // A signed-out user (null `publicId`) is stored as an empty string, so the key is
            // overwritten rather than left at its old value.
            val publicId = auth.publicId ?: ""
            FirebaseCrashlytics.getInstance().setCustomKey("customerId", publicId)
        }

        if (Process.isOnMainProcess(context)) {
            submitCustomerId()
            // Sets the key once immediately, then again on every `auth.changed` emission, so
            // reports follow login and logout.
            auth.changed.subscribe { submitCustomerId() }
            platform.deviceId.subscribe { id -> FirebaseCrashlytics.getInstance().setUserId(id) }
            // Set only once at construction; later changes to `languages.current` are not
            // reflected here.
            FirebaseCrashlytics.getInstance().setCustomKey("phoneLocale", languages.current)
            // Re-reads `api.detectedLocale` on the main thread each time `localeChanged` emits.
            api.localeChanged.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { FirebaseCrashlytics.getInstance().setCustomKey("serverLocale", api.detectedLocale ?: "") }
        }
    }

    override fun sendScreen(name: String, values: Analytic.Values?) {
        // With values, the line becomes "name: " plus the values' string form, such as "Cart:
        // {items=2}".
        val message = if (values == null) name else "$name: $values"
        FirebaseCrashlytics.getInstance().log(message)
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        val message = if (values == null) tag else "$tag: $values"
        FirebaseCrashlytics.getInstance().log(message)
    }

}

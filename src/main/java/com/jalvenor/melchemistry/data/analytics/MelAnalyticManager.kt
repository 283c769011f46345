/*
 * Sends every event to the app's own backend as an `ApiEvent`. Each event carries device, app,
 * language and user metadata gathered at send time. Screens become "Screen" events with the name
 * merged into their values. Sending waits for a device id from `platform.deviceId`, then makes one
 * request through `api.provideAnalytics()` for each id it receives.
 */
package com.jalvenor.melchemistry.data.analytics

import android.content.Context
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.ApiEvent
import com.jalvenor.melchemistry.data.remote.api.sendEvent
import com.jalvenor.melchemistry.util.RxUtils

class MelAnalyticManager(private val context: Context,
                         private val api: Api,
                         private val auth: AuthManager,
                         private val platform: PlatformManager,
                         private val languages: LanguageManager
) : Analytic.Manager {

    override fun sendScreen(name: String, values: Analytic.Values?) {
        sendEvent("Screen", AnalyticUtils.combine(values, Analytic.Values().putString("name", name)))
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        // Nothing is sent until `deviceId` emits; each emitted id produces its own request.
        platform.deviceId.subscribe { deviceId ->
            api.provideAnalytics().sendEvent(ApiEvent().also {
                it.deviceId = deviceId
                it.event = tag
                it.platform = PLATFORM_CODE
                it.platformVersion = platform.androidVersion
                it.deviceModel = platform.deviceModel
                it.language = languages.current
                it.appBundleId = platform.packageName
                it.appVersion = platform.currentVersion
                // May be null when no user is signed in.
                it.customerPublicId = auth.publicId
                if (values != null) {
                    // Values are attached only when present, converted to JSON.
                    it.setData(AnalyticUtils.valuesToJson(values))
                }
            })
                    .compose(RxUtils::async)
                    .subscribe({}, {})
        }
    }

    /**
     * Uses the interface's default trace.
     */
    override fun newTrace(name: String) = super.newTrace(name)

    companion object {

        // Sent as the platform field of every event.
        private const val PLATFORM_CODE = "android"

    }

}

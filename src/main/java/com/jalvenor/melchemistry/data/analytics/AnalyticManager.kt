/*
 * Sends each screen, event and trace to a set of analytics backends, picking the set from the
 * enabled flag on every call. When enabled, all six backends receive calls; when disabled, only
 * logCat does. sendEvent merges the caller's values with shared app-state values before dispatch,
 * while sendScreen passes values unchanged. event() and screen() return builders bound to this
 * manager, so their send() goes through the same fan-out.
 */
package com.jalvenor.melchemistry.data.analytics

import android.content.Context

import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.data.analytics.trace.CombinedTrace
import com.jalvenor.melchemistry.data.analytics.trace.TimeRangeTrace
import com.jalvenor.melchemistry.data.analytics.trace.TimeTrace
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.util.Ui

import io.reactivex.annotations.CheckReturnValue

class AnalyticManager(
    val context: Context,
    lifecycle: LifecycleProvider,
    api: Api,
    platform: PlatformManager,
    languages: LanguageManager,
    val clock: ClockManager,
    val auth: AuthManager,
    val retail: RetailManager
) : Analytic.Manager {

    /**
     * All backends are built at construction, whether or not analytics are later disabled.
     */
    private val firebase = FirebaseAnalyticManager(context, lifecycle)
    private val mixpanel = MixpanelAnalyticManager(context, "MIXPANEL_TOKEN_PLACEHOLDER")
    private val mel = MelAnalyticManager(context, api, auth, platform, languages)
    private val crashlytics = CrashlyticsAnalyticManager(context, api, auth, platform, languages)
    private val yandex = YandexAppMetricaAnalyticManager(
        context,
        "APPMETRICA_API_KEY_PLACEHOLDER"
    )
    private val logCat = LogCatAnalyticManager(clock)

    /**
     * List order is the order in which backends receive each call.
     */
    private val managersWhenEnabled: List<Analytic.Manager> = listOf(
        firebase,
        mixpanel,
        mel,
        crashlytics,
        yandex,
        logCat
    )

    private val managersWhenDisabled = listOf(
        logCat
    )

    /**
     * Read again on every call, so enable() or disable() takes effect on the next send; traces
     * already created keep the backends chosen when they were made.
     */
    private val currentManagers: List<Analytic.Manager>
        get() {
            return if (enabled) {
                managersWhenEnabled
            } else {
                managersWhenDisabled
            }
        }

    // attribute that indicates if all analytics providers (except LogCatAnalyticManager) should be disabled
    private var _enabled = true
    /**
     * The setter is private, so only enable() and disable() can change the flag.
     */
    var enabled: Boolean
        get() = _enabled
        private set(value) {
            _enabled = value
        }

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    /**
     * Screens get no common values, unlike events.
     */
    override fun sendScreen(name: String, values: Analytic.Values?) {
        currentManagers.forEach {
            it.sendScreen(name, values)
        }
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        // combine applies the caller's values first and common values last, so a caller key such
        // as "darkMode" is replaced by the common one; with null values only the common ones are
        // sent, and the caller's object is not modified.
        val mergedValues = AnalyticUtils.combine(values, commonValues())
        currentManagers.forEach {
            it.sendEvent(tag, mergedValues)
        }
    }

    /**
     * The combined trace holds one trace from each current backend, followed by a TimeRangeTrace
     * that is given the clock and this manager.
     */
    override fun newTrace(name: String): TimeTrace {
        val combinedTrace = CombinedTrace(name)
        currentManagers.map {
            it.newTrace(name)
        }.forEach {
            combinedTrace.traces.add(it)
        }
        combinedTrace.traces.add(TimeRangeTrace(name, clock, this))
        return combinedTrace
    }

    @CheckReturnValue
    fun event(tag: String): Analytic.Builder {
        return Analytic.TagBuilder(this, tag)
    }

    @CheckReturnValue
    fun screen(name: String): Analytic.Builder {
        return Analytic.ScreenBuilder(this, name)
    }

    /**
     * Built again for each event, so it reflects the current retail, sign-in and dark-mode state;
     * booleans are stored as "true" or "false".
     */
    private fun commonValues(): Analytic.Values {
        return Analytic.Values()
            .putString("isRetailMode", retail.isRetailMode)
            .putString("userSignedIn", auth.isLoggedIn())
            .putString("product", "single-app")
            .putString("darkMode", Ui.isDarkMode(context))
    }
}

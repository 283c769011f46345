/*
 * Activates the AppMetrica SDK with the given key and turns on automatic activity tracking. Events
 * are reported with a map of their values, and screens become "Screen" events carrying the name.
 */
package com.jalvenor.melchemistry.data.analytics

import android.app.Application
import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class YandexAppMetricaAnalyticManager(context: Context,
                                      apiKey: String) : Analytic.Manager {

    init {
        val builder = YandexMetricaConfig.newConfigBuilder(apiKey)
        YandexMetrica.activate(context.applicationContext, builder.build())
        // The cast throws unless the application context is an `Application`.
        YandexMetrica.enableActivityAutoTracking(context.applicationContext as Application)
    }

    override fun sendScreen(name: String, values: Analytic.Values?) {
        sendEvent("Screen", AnalyticUtils.combine(values, Analytic.Values().putString("name", name)))
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        // Only null skips the map; unlike the other managers, empty values still go through
        // `valuesToMap`.
        if (values == null) {
            YandexMetrica.reportEvent(tag)
        } else {
            YandexMetrica.reportEvent(tag, AnalyticUtils.valuesToMap(values))
        }
    }

    override fun newTrace(name: String) = super.newTrace(name)

}

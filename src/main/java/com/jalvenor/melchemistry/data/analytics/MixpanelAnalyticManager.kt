/*
 * Reports events to Mixpanel under the given project token. Screens become "Screen" events
 * carrying the name.
 */
package com.jalvenor.melchemistry.data.analytics

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI

class MixpanelAnalyticManager(context: Context,
                              token: String) : Analytic.Manager {

    private val mixpanel = MixpanelAPI.getInstance(context, token)

    override fun sendScreen(name: String, values: Analytic.Values?) {
        sendEvent("Screen", AnalyticUtils.combine(values, Analytic.Values().putString("name", name)))
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        // Null or empty values both use the no-properties form of `track`.
        if (values == null || values.isEmpty()) {
            mixpanel.track(tag)
        } else {
            mixpanel.track(tag, AnalyticUtils.valuesToJson(values))
        }
    }

    override fun newTrace(name: String) = super.newTrace(name)

}

/*
 * Reports to Firebase Analytics. Screens update Firebase's current screen and are also logged as a
 * "Screen" event carrying the screen name.
 */
package com.jalvenor.melchemistry.data.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.data.analytics.trace.FirebaseTrace
import com.jalvenor.melchemistry.data.analytics.trace.TimeTrace

class FirebaseAnalyticManager(context: Context,
                              private val lifecycle: LifecycleProvider) : Analytic.Manager {

    private val firebase = FirebaseAnalytics.getInstance(context)

    override fun sendScreen(name: String, values: Analytic.Values?) {
        // `setCurrentScreen` needs an Activity, so with no current activity the whole call is
        // dropped, including the "Screen" event.
        val activity = lifecycle.currentActivity ?: return
        firebase.setCurrentScreen(activity, name, null)
        sendEvent("Screen", AnalyticUtils.combine(values, Analytic.Values().putString("name", name)))
    }

    override fun sendEvent(tag: String, values: Analytic.Values?) {
        // Null and empty values are both sent with a null bundle instead of an empty one.
        if (values == null || values.isEmpty()) {
            firebase.logEvent(tag, null)
        } else {
            firebase.logEvent(tag, AnalyticUtils.valuesToBundle(values))
        }
    }

    override fun newTrace(name: String): TimeTrace = FirebaseTrace(name)

}

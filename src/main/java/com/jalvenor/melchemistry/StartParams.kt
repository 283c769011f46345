/*
 * Lets a launching intent switch analytics off. Handler checks the intent of each activity created
 * after registration for a boolean extra keyed by disableAnalytics, and disables the analytics
 * manager when it is true.
 */
package com.jalvenor.melchemistry

import android.app.Activity
import android.os.Bundle
import com.jalvenor.melchemistry.data.analytics.AnalyticManager

object StartParams {

    const val disableAnalytics = "disableAnalytics"

    class Handler(private val analytics: AnalyticManager) : LifecycleCallbacks() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)

            val intent = activity.intent

            if (intent != null) {
                // A missing extra reads as false and changes nothing; nothing here re-enables
                // analytics once disabled.
                if (intent.getBooleanExtra(disableAnalytics, false)) {
                    analytics.disable()
                }
            }
        }

        fun register(app: android.app.Application) {
            app.registerActivityLifecycleCallbacks(this)
        }
    }
}

/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so subclasses such as Lifecycler
 * and StartParams.Handler override only the events they need.
 */
package com.jalvenor.melchemistry

import android.app.Activity
import android.os.Bundle

open class LifecycleCallbacks
    : android.app.Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}

/*
 * Follows activity callbacks to publish two things. One is whether any activity of the app is
 * visible, counted from start and stop events with a delayed switch to hidden. The other is the
 * current activity, the most recently resumed one still alive. Listeners of each kind are notified
 * only through these callbacks, so register must be called before they report anything.
 */
package com.jalvenor.melchemistry

import android.app.Activity
import android.os.Handler
import com.jalvenor.melchemistry.data.LifecycleProvider
import java.lang.ref.WeakReference

class Lifecycler : LifecycleCallbacks(),
    LifecycleProvider {

    /**
     * Handler() binds to the looper of the constructing thread, which is where the delayed hide
     * runs.
     */
    private val handler = Handler()
    private val listeners = mutableListOf<LifecycleProvider.Listener>()
    private val currentActivityListeners = mutableListOf<LifecycleProvider.CurrentActivityListener>()
    /**
     * Kept in resume order; weak references let a destroyed activity be collected even if its
     * pause was never matched.
     */
    private val resumedActivities = mutableListOf<WeakReference<Activity>>()

    /**
     * Counts only grow; visible means more starts than stops so far.
     */
    private var started: Int = 0
    private var stopped: Int = 0

    override var isApplicationVisible = false
        private set

    override fun addListener(listener: LifecycleProvider.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: LifecycleProvider.Listener) {
        listeners.remove(listener)
    }

    override val currentActivity: Activity?
        get() = resumedActivities.lastOrNull()?.get()

    override fun addCurrentActivityListener(listener: LifecycleProvider.CurrentActivityListener) {
        currentActivityListeners.add(listener)
    }

    override fun removeCurrentActivityListener(listener: LifecycleProvider.CurrentActivityListener) {
        currentActivityListeners.remove(listener)
    }

    private fun changeApplicationVisible(visible: Boolean) {
        if (isApplicationVisible != visible) {
            isApplicationVisible = visible

            for (listener in listeners) {
                listener.onApplicationVisibilityChanged(visible)
            }
        }
    }

    private fun updateApplicationVisible() {
        // Cancels any pending hide, so a start arriving within the delay keeps the app visible.
        handler.removeCallbacksAndMessages(null)
        if (started > stopped) {
            changeApplicationVisible(true)
        } else {
            // Hiding waits 5000 ms. For example, after A starts (1 > 0, visible) and stops (1 = 1,
            // hide posted), B starting within 5 s makes 2 > 1 and cancels the hide.
            handler.postDelayed({
                changeApplicationVisible(false)
            }, 5000)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)

        started += 1

        updateApplicationVisible()
    }

    override fun onActivityStopped(activity: Activity) {
        stopped += 1

        updateApplicationVisible()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        resumedActivities.add(WeakReference(activity))

        // Iterates a copy, so a listener may add or remove listeners during dispatch.
        for (listener in currentActivityListeners.toList()) {
            listener.onCurrentActivityChanged(currentActivity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)

        // Also drops references already cleared, so currentActivity falls back to the previous
        // live resumed activity.
        resumedActivities.removeAll { it.get() == null || it.get() == activity }

        for (listener in currentActivityListeners.toList()) {
            listener.onCurrentActivityChanged(currentActivity)
        }
    }

    fun register(app: android.app.Application) {
        app.registerActivityLifecycleCallbacks(this)
    }
}

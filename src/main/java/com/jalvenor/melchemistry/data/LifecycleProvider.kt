package com.jalvenor.melchemistry.data

import android.app.Activity

/**
 * Tells whether any activity of the app is visible and which one is current.
 */
interface LifecycleProvider {

    val isApplicationVisible: Boolean

    val currentActivity: Activity?

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun addCurrentActivityListener(listener: CurrentActivityListener)

    fun removeCurrentActivityListener(listener: CurrentActivityListener)

    interface Listener {
        fun onApplicationVisibilityChanged(visible: Boolean)
    }

    interface CurrentActivityListener {
        fun onCurrentActivityChanged(activity: Activity?)
    }
}

package com.jalvenor.melchemistry.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Runs action now when the owner is resumed, otherwise once at its next resume. Nothing runs if
 * the owner is destroyed first.
 */
fun Lifecycle.whenResumed(action: () -> Unit) {
    if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        action()
        return
    }
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                removeObserver(this)
                action()
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                removeObserver(this)
            }
        }
    })
}

/*
 * Runs callbacks tied to a view's size through global layout listeners. `onReady` waits once for a
 * non-zero size, and `whenChanged` fires on every later size change. `whenChangedAny` registers a
 * separate listener for each view.
 */
package com.jalvenor.melchemistry.util.view

import android.view.View
import android.view.ViewTreeObserver

object ViewSize {

    fun onReady(view: View, action: () -> Unit) {
        // Only a width and height both of zero count as not yet laid out; a view with one non-zero
        // side runs the action right away.
        if (view.width == 0 && view.height == 0) {
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (view.width != 0 || view.height != 0) {
                        // The listener removes itself before the action runs, so the action runs
                        // only once.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        action()
                    }
                }
            })
        } else {
            action()
        }
    }

    fun whenChanged(view: View, action: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The size at registration is the baseline, so a view that has not been measured fires
            // once it gets its first size.
            private var width = view.width
            private var height = view.height

            override fun onGlobalLayout() {
                if (width != view.width || height != view.height) {
                    width = view.width
                    height = view.height
                    action()
                }
            }
        })
    }

    /**
     * The same action is registered once per view, so two views resizing in one layout pass call
     * it twice.
     */
    fun whenChangedAny(views: Array<View>, action: () -> Unit) {
        for (view in views) {
            whenChanged(view, action)
        }
    }

    // The same with the views listed one by one, as most callers pass them.
    @JvmName("whenChangedAnyOf")
    fun whenChangedAny(vararg views: View, action: () -> Unit) = whenChangedAny(arrayOf(*views), action)
}

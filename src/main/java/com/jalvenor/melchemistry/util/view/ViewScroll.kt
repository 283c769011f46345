/*
 * Runs a callback on scroll events from a view's tree observer. `whenChanged` calls it only when
 * this view's own scroll offset has moved, while `whenScroll` calls it on every scroll event in
 * the tree.
 */
package com.jalvenor.melchemistry.util.view

import android.view.View
import android.view.ViewTreeObserver

object ViewScroll {

    fun whenChanged(view: View, action: () -> Unit) {
        view.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            // The offsets start at the values at registration, so the first event fires only if
            // the view has already moved.
            private var scrollX = view.scrollX
            private var scrollY = view.scrollY

            override fun onScrollChanged() {
                if (scrollX != view.scrollX || scrollY != view.scrollY) {
                    scrollX = view.scrollX
                    scrollY = view.scrollY
                    action()
                }
            }
        })
    }

    fun whenScroll(view: View, action: () -> Unit) {
        view.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            // This fires for scrolls anywhere in the view's tree, even when this view has not
            // moved.
            override fun onScrollChanged() {
                action()
            }
        });
    }
}

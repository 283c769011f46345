/*
 * Tells whether a view can scroll up any further, and brings it back to the top: smoothly for the
 * three scrolling view types, at once for any other view.
 */
package com.jalvenor.melchemistry.util

import android.view.View
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

object Scrolls {

    /**
     * True when the content cannot move further up, including content too short to scroll.
     */
    fun isScrolledToTop(view: View): Boolean = !view.canScrollVertically(-1)

    /**
     * The JvmName keeps this getter from clashing on the JVM with the function of the same name
     * and signature.
     */
    val View.isScrolledToTop: Boolean
        @JvmName("isViewScrolledToTop") get() = isScrolledToTop(this)

    fun scrollToTop(view: View) {
        // A RecyclerView scrolls to adapter position 0, not to a pixel offset.
        when (view) {
            is RecyclerView -> view.smoothScrollToPosition(0)
            is NestedScrollView -> view.smoothScrollTo(0, 0)
            is ScrollView -> view.smoothScrollTo(0, 0)
            else -> view.scrollTo(0, 0)
        }
    }
}

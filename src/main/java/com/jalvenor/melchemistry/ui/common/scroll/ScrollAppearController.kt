/*
 * Watches a NestedScrollView and fires callbacks for registered views that overlap its visible
 * area and for reaching the bottom of its content. It also reports how far the content edges sit
 * beyond the viewport. attach() hooks update() to size changes of the scroll and its content and
 * to scroll events. Until then, and while the scroll has zero height, no listener runs. Listeners
 * fire on every update while their condition holds, not only once.
 */
package com.jalvenor.melchemistry.ui.common.scroll

import android.view.View
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.view.ViewScroll
import com.jalvenor.melchemistry.util.view.ViewSize
import kotlin.math.roundToInt

class ScrollAppearController(
    private val scroll: NestedScrollView,
    private val bottomPanel: View?
) {
    // Infos ------------------------------------------------------------------------------------------------
    data class ViewAppearInfo(
        val view: View,
        val listener: () -> Unit
    )
    data class ScrollToBottomInfo(
        val listener: () -> Unit
    )

    // State ------------------------------------------------------------------------------------------------
    var isAttached = false
        private set

    /**
     * Captured once at construction, so the scroll must already hold its content child.
     */
    private val scrollContent = scroll.children.first()
    private val viewAppears = mutableListOf<ViewAppearInfo>()
    private val scrollsToBottom = mutableListOf<ScrollToBottomInfo>()

    // Attach -----------------------------------------------------------------------------------------------
    fun attach() {
        ViewSize.whenChanged(scroll) { update() }
        ViewSize.whenChanged(scrollContent) { update() }
        ViewScroll.whenScroll(scroll) { update() }
        isAttached = true
        update()
    }

    private fun update() {
        if (!isAttached) return
        if (scroll.height == 0) return

        // Check appear listeners
        for (info in viewAppears.toList()) {
            if (isAppeared(info.view)) {
                info.listener()
            }
        }

        // Check scroll to bottom listeners
        val scrolledToBottom = isScrolledToBottom()
        for (info in scrollsToBottom) {
            if (scrolledToBottom) {
                info.listener()
            }
        }
    }

    fun isAppeared(view: View): Boolean {
        // Add bottom panel
        val bottomPanelHeight = bottomPanel?.height ?: 0

        // Calc view bounds
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val viewTop = location[1]
        val viewBottom = viewTop + view.height

        // Calc scroll visible bounds
        scroll.getLocationInWindow(location)
        val scrollTop = location[1]
        // The bottom panel covers the lower part of the scroll, so it shrinks the visible range.
        // With scroll top 100, height 1000 and panel 200 the range ends at 900, and a view at 880
        // with height 50 counts as appeared.
        val scrollBottom = scrollTop + scroll.height - bottomPanelHeight

        // Compare bounds
        return viewBottom > scrollTop && viewTop < scrollBottom
    }

    fun isScrolledToBottom(): Boolean {
        // Example: with content 3000 and height 1000, this holds from scrollY 2000 on.
        return scroll.scrollY + scroll.height >= scrollContent.height
    }

    fun getContentTopEdgeOffset(): Int {
        return scroll.scrollY
    }

    fun getContentTopEdgeFactor(): Float {
        return getContentTopEdgeOffset().toFloat() / scrollContent.height
    }

    val contentTopEdgePercent: Int
        get() = (getContentTopEdgeFactor() * 100f).roundToInt()

    fun getContentBottomEdgeOffset(): Int {
        // Content left below the viewport. With content 3000, scrollY 1500 and height 1000 this
        // gives 500, a factor of about 0.167 and 17 percent.
        return scrollContent.height - (scroll.scrollY + scroll.height)
    }

    fun getContentBottomEdgeFactor(): Float {
        return getContentBottomEdgeOffset().toFloat() / scrollContent.height
    }

    val contentBottomEdgePercent: Int
        get() = (getContentBottomEdgeFactor() * 100f).roundToInt()

    // API --------------------------------------------------------------------------------------------------
    fun addAppearListener(view: View, listener: () -> Unit) {
        // Store info
        viewAppears.add(ViewAppearInfo(view, listener))

        // Update
        update()
    }

    fun removeAppearListener(view: View) {
        viewAppears.removeAll { it.view == view }
    }

    fun addScrollToBottomListener(listener: () -> Unit) {
        // Store info
        scrollsToBottom.add(ScrollToBottomInfo(listener))

        // Update
        update()
    }

    fun removeScrollToBottomListener(listener: () -> Unit) {
        // Matches by lambda equality, so the same instance that was passed to
        // addScrollToBottomListener must be given.
        scrollsToBottom.removeAll { it.listener == listener }
    }
}

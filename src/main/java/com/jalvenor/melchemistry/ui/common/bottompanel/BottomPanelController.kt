/*
 * Moves a panel's content between a slot inside the scrolling content and a fixed panel below the
 * scroll view, depending on the available height. While pinned, the panel turns darker when more
 * content lies hidden beneath it. attach() runs sizing at once, reruns it whenever any of four
 * views changes size, and recolours the panel on each scroll. Sizing always runs position, then
 * spacer height, then colour, because each step reads what the one before it set.
 */
package com.jalvenor.melchemistry.ui.common.bottompanel

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.withAlpha255
import com.jalvenor.melchemistry.util.view.Layouts
import com.jalvenor.melchemistry.util.view.ViewScroll
import com.jalvenor.melchemistry.util.view.ViewSize

class BottomPanelController(
    private val root: ViewGroup,
    private val scroll: NestedScrollView,
    private val bottomSpace: FrameLayout,
    private val bottomPanel: FrameLayout,
    private val bottomPanelContent: View,
    private val options: Options = Options()
) {
    data class Options(
        val alwaysPinToBottom: Boolean = false,
        val adjustRadiusWhenMinimized: Boolean = true
    )

    enum class Position {
        Unknown,
        InScroll,
        PinToBottom
    }

    /**
     * Expects the scroll view to hold its single child already when the controller is built.
     */
    private val scrollContent: View = scroll.getChildAt(0)

    /**
     * Starts as Unknown, which calculatePosition never returns, so the first update always
     * reparents the content.
     */
    private var position = Position.Unknown

    // Java-style form of the colorNormal setter, which callers also use.
    fun setColorNormal(value: Int) {
        this.colorNormal = value
    }

    /**
     * Renaming the property setter on the JVM keeps it from clashing with the explicit
     * setColorNormal method.
     */
    @set:JvmName("changeColorNormal")
    var colorNormal: Int =
        ContextCompat.getColor(scroll.context, R.color.white)
        set(value) {
            // The panel is repainted only when the colour actually changes.
            if (field != value) {
                field = value
                updatePanel()
            }
        }

    var colorDark: Int =
        ContextCompat.getColor(scroll.context, R.color.grey_6).withAlpha255(245)
        set(value) {
            if (field != value) {
                field = value
                updatePanel()
            }
        }

    fun attach() {
        updateSizes()

        ViewSize.whenChanged(scroll) { updateSizes() }
        ViewSize.whenChanged(scrollContent) { updateSizes() }
        ViewSize.whenChanged(bottomPanel) { updateSizes() }
        ViewSize.whenChanged(bottomPanelContent) { updateSizes() }

        ViewScroll.whenScroll(scroll) { updatePanel() }
    }

    private fun updateSizes() {
        updatePosition()
        updateSpace()
        updatePanel()
    }

    private fun updatePosition() {
        val position = calculatePosition()

        if (this.position != position) {
            this.position = position

            // Expects the content to be attached to some ViewGroup. It must be removed there first
            // because a view can have only one parent.
            val oldParent = bottomPanelContent.parent as ViewGroup
            oldParent.removeView(bottomPanelContent)

            // New layout params replace those that belonged to the previous parent.
            bottomPanelContent.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            when (this.position) {
                Position.PinToBottom -> bottomPanel.addView(bottomPanelContent)
                Position.InScroll -> bottomSpace.addView(bottomPanelContent)
                else -> Unit
            }
        }
    }

    private fun calculatePosition(): Position {
        if (options.alwaysPinToBottom) {
            return Position.PinToBottom
        }

        val rootWidth = root.width
        val rootHeight = root.height

        // While pinned, the content's height is added to the scroll content height before the fit
        // test.
        val bottomOffset =
            if (position == Position.PinToBottom) {
                bottomPanelContent.height
            } else {
                0
            }

        val contentBottomPosition = scrollContent.height + bottomOffset

        // Example: a root 500 wide and 1000 tall, scroll content 900 and pinned content 200 gives
        // 1100, which does not fit. Since 1000 >= 650, the content stays pinned.
        val hasSpaceForScroll = rootHeight >= contentBottomPosition
        // Pinning needs a layout whose height is at least 1.3 times its width, e.g. 650 tall for
        // 500 wide. Otherwise the content stays in the scroll.
        val hasSpaceForPinToBottom = rootHeight >= rootWidth * 1.3

        if (hasSpaceForScroll) {
            return Position.InScroll
        }

        return if (hasSpaceForPinToBottom) {
            Position.PinToBottom
        } else {
            Position.InScroll
        }
    }

    private fun updateSpace() {
        // While pinned, the spacer takes the pinned panel's height. Otherwise it wraps the content
        // placed in it.
        val height = when (position) {
            Position.PinToBottom -> bottomPanel.height
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }

        Layouts.setHeightPx(bottomSpace, height)
    }

    private fun updatePanel() {
        when (this.position) {
            Position.PinToBottom -> {
                // Both bottoms are compared in window coordinates: first the scroll content's
                // bottom edge, then the scroll view's visible bottom.
                val parentLocation = intArrayOf(0, 0)
                scrollContent.getLocationInWindow(parentLocation)

                val panelTop = parentLocation[1] + scrollContent.height

                scroll.getLocationInWindow(parentLocation)

                val scrollBottom = parentLocation[1] + scroll.height

                // Content ending below the visible bottom, e.g. 1400 against 1000, means content
                // lies hidden behind the panel, so the dark colour is used.
                val isCastingShadow = panelTop > scrollBottom

                val panelColor =
                    if (isCastingShadow) {
                        colorDark
                    } else {
                        colorNormal
                    }

                bottomPanel.setBackgroundColor(panelColor)
            }
            else -> {
                // Outside pinned mode the panel uses the normal colour.
                bottomPanel.setBackgroundColor(colorNormal)
            }
        }
    }
}

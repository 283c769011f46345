/*
 * Sizes the spacer views inside a ScrollView around its content and an optional bottom panel. It
 * also gives the panel a shadow while content is still hidden under it, and shows the toolbar
 * divider once the view is scrolled. attach registers size listeners on the content and the panel
 * and a scroll listener on the ScrollView. Every update reads current measured heights, so results
 * are meaningful only after layout. In portrait the bottom spacer clears the panel; in landscape,
 * content that fits is centered vertically.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.common

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.Layouts
import com.jalvenor.melchemistry.util.view.ViewScroll
import com.jalvenor.melchemistry.util.view.ViewSize

class ScrollController(
    private val scroll: ScrollView,
    private val scrollContent: View,
    private val topSpace: View? = null,
    private val toolbarDivider: View? = null,
    private val bottomSpace: View? = null,
    private val bottomPanel: View? = null
) {
    /**
     * Align center if possible in landscape.
     */
    var alignCenterInLandscapeIfCan: Boolean = true
        set(value) {
            // The spacers are recomputed only when the flag actually changes.
            if (field != value) {
                field = value
                updateScroll()
            }
        }


    /**
     * Elevation and divider state are set immediately. Spacer heights are set only once a size
     * listener fires.
     */
    fun attach() {
        ViewSize.whenChanged(scrollContent) {
            updateScroll()
            updateBottomPanelElevation()
        }

        bottomPanel?.let {
            ViewSize.whenChanged(it) {
                updateScroll()
                updateBottomPanelElevation()
            }
        }

        ViewScroll.whenChanged(scroll) {
            updateBottomPanelElevation()
            updateToolbarDivider()
        }

        updateBottomPanelElevation()
        updateToolbarDivider()
    }

    /**
     * Update scroll.
     */
    private fun updateScroll() {
        // In portrait the top spacer is 20dp on tablets and 0 otherwise. The bottom spacer is the
        // panel height plus its bottom margin plus 14dp, and never less than 24dp.
        if (Ui.isPortrait()) {
            topSpace?.let {
                Layouts.setHeightPx(it, if (Ui.isTablet()) Dp.toPx(20) else 0)
            }

            if (bottomPanel != null && bottomSpace != null) {
                val height = bottomPanel.height
                val bottomMargin = (bottomPanel.layoutParams as? ViewGroup.MarginLayoutParams
                        )?.bottomMargin ?: 0
                val bottomHeight = height + bottomMargin + Dp.toPx(14)
                Layouts.setHeightPx(bottomSpace, maxOf(bottomHeight, Dp.toPx(24)))
            }
        } else {

            // The panel's bottom margin counts toward its height, and the total is 0 when there is
            // no panel.
            val bottomPanelHeight = (bottomPanel?.height ?: 0) +
                    ((bottomPanel?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            val scrollViewHeight = scroll.height
            val scrollContentHeight = scrollContent.height

            // Example: a scroll of 800, a panel of 100 and content of 500 fit, since 500 < 700.
            // topSpaceH is 150, and 650 <= 700, so both spacers get 150. With content of 650,
            // topSpaceH is 75 and 725 > 700, so the else branch uses (800-100-650)/2 = 25.
            val hasSpaceForScroll = scrollContentHeight < (scrollViewHeight - bottomPanelHeight)
            if (hasSpaceForScroll && alignCenterInLandscapeIfCan) {
                val topSpaceH = (scrollViewHeight - scrollContentHeight)/2
                val isCenterAlignEnough = topSpaceH + scrollContentHeight <= (scrollViewHeight - bottomPanelHeight)

                if (isCenterAlignEnough) {
                    topSpace?.let {
                        Layouts.setHeightPx(it, topSpaceH)
                    }

                    bottomSpace?.let {
                        Layouts.setHeightPx(it, topSpaceH)
                    }
                } else {
                    val topSpaceHeight = (scrollViewHeight - bottomPanelHeight - scrollContentHeight)/2
                    topSpace?.let {
                        Layouts.setHeightPx(it, topSpaceHeight)
                    }

                    bottomSpace?.let {
                        Layouts.setHeightPx(it, topSpaceHeight)
                    }
                }
            } else {
                // Content that does not fit, or centering that is switched off, gets no top space
                // and a bottom spacer that clears the panel plus 24dp.
                topSpace?.let {
                    Layouts.setHeightPx(it, Dp.toPx(0))
                }

                bottomSpace?.let {
                    Layouts.setHeightPx(it, bottomPanelHeight + Dp.toPx(24))
                }
            }
        }
    }

    /**
     * Update bottom panel elevation.
     */
    private fun updateBottomPanelElevation() {
        bottomPanel?.let {
            val height = it.height
            val bottomMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0
            val bottomPanelHeight = height + bottomMargin

            val scrollViewHeight = scroll.height
            val scrollContentHeight = scrollContent.height + (topSpace?.height ?: 0)

            // The content bottom, including the top spacer and minus the scroll offset, is
            // compared with the area above the panel. Example: content 1000, scroll 800, panel
            // 100: at scrollY 400, 600 <= 700 gives no shadow; at scrollY 200, 800 > 700 gives
            // 6dp.
            val isScrollContentFinished = (scrollContentHeight - scroll.scrollY) <= (scrollViewHeight - bottomPanelHeight)
            if (isScrollContentFinished) {
                it.elevation = 0f
            } else {
                it.elevation = Dp.toPx(6).toFloat()
            }
        }
    }

    /**
     * Update toolbar divider.
     */
    private fun updateToolbarDivider() {
        toolbarDivider?.let {
            // INVISIBLE rather than GONE keeps the divider's space, so layout does not shift while
            // scrolling.
            it.visibility = if (scroll.scrollY > 0) View.VISIBLE else View.INVISIBLE
        }
    }
}

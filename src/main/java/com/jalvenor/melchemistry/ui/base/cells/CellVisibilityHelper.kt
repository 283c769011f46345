/*
 * Classifies where a view sits vertically inside its parent into four visibility levels. The
 * companion calculate can be called directly. An instance tracks one view and calls onChanged when
 * update finds a different result.
 */
package com.jalvenor.melchemistry.ui.base.cells

import android.view.View

class CellVisibilityHelper(private val view: View) {

    companion object {

        fun calculate(view: View): CellVisibilityInfo {
            // A view without a View parent counts as Hidden at y 0.
            view.parent?.let { it as? View }?.let { parent ->
                val y = view.y
                return calculate(y, view.height.toFloat(), parent.height.toFloat())
            }

            return CellVisibilityInfo(CellVisibility.Hidden, 0f)
        }

        /**
         * Example with height 100 and parent 500: y=450 fails the first test (550>500) but passes
         * the second (550≤550), so MoreHalfVisible. y=-60 fails -50 and gives LessHalfVisible.
         */
        fun calculate(y: Float, height: Float, parentHeight: Float): CellVisibilityInfo {
            return when {
                y >= 0f && y + height <= parentHeight -> {
                    CellVisibilityInfo(CellVisibility.FullVisible, y)
                }
                y >= -height / 2 && y + height <= parentHeight + height / 2 -> {
                    CellVisibilityInfo(CellVisibility.MoreHalfVisible, y)
                }
                y >= -height && y + height <= parentHeight + height -> {
                    CellVisibilityInfo(CellVisibility.LessHalfVisible, y)
                }
                else -> {
                    CellVisibilityInfo(CellVisibility.Hidden, y)
                }
            }
        }
    }

    var visibility: CellVisibilityInfo = CellVisibilityInfo(CellVisibility.Hidden, 0f)
        private set
    var onChanged: ((CellVisibilityInfo) -> Unit)? = null

    /**
     * Runs before onChanged can be assigned, so this first result reaches no listener.
     */
    init {
        update()
    }

    fun update() {
        val value = calculate(view)
        // Data-class equality covers y too, so any movement fires onChanged even when the level
        // stays the same.
        if (visibility != value) {
            visibility = value
            onChanged?.invoke(value)
        }
    }
}

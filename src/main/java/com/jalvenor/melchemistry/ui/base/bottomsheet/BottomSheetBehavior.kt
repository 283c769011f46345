package com.jalvenor.melchemistry.ui.base.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior as MaterialBottomSheetBehavior

/**
 * Material's bottom sheet behaviour for the sheet screens: the sheet starts hidden, opens fully
 * (no collapsed step), sits at the bottom or in the middle of the screen, and its callback can
 * turn dragging and nested scrolling off.
 */
class BottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    MaterialBottomSheetBehavior<V>(context, attrs) {

    enum class Gravity {
        Bottom,
        Center
    }

    abstract class BottomSheetCallback : MaterialBottomSheetBehavior.BottomSheetCallback() {
        open fun canDrag(): Boolean = true

        open fun canNestedScroll(): Boolean = true
    }

    private var gravity = Gravity.Center
    private var callback: BottomSheetCallback? = null
    private var sheet: V? = null

    init {
        isHideable = true
        skipCollapsed = true
        state = STATE_HIDDEN
    }

    fun setGravity(gravity: Gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity
            updateLayout()
        }
    }

    /**
     * Lays the sheet out again, e.g. after its size or gravity changed.
     */
    fun updateLayout() {
        sheet?.requestLayout()
    }

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
        super.setBottomSheetCallback(callback)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = child
        // A centred sheet opens to the offset that leaves equal space above and below it.
        when (gravity) {
            Gravity.Bottom -> isFitToContents = true
            Gravity.Center -> {
                expandedOffset = ((parent.height - child.measuredHeight) / 2).coerceAtLeast(0)
                isFitToContents = false
            }
        }
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        callback?.canDrag() != false && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        callback?.canDrag() != false && super.onTouchEvent(parent, child, event)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = callback?.canNestedScroll() != false &&
        super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    companion object {
        const val STATE_EXPANDED = MaterialBottomSheetBehavior.STATE_EXPANDED
        const val STATE_HIDDEN = MaterialBottomSheetBehavior.STATE_HIDDEN

        /**
         * The behaviour of a sheet view that declares this class as its layout_behavior.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): BottomSheetBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as? BottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not a bottom sheet")
    }
}

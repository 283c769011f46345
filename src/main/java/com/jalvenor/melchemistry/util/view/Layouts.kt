/*
 * Sets a view's size, margins and gravity by changing its existing layout params and handing them
 * back to the view. Size and margin setters write the fields and then assign the params to
 * `view.layoutParams` again, so the view lays itself out with the new values. Gravity setters
 * change the params in place and call `requestLayout` themselves. Single-side, single-axis and
 * same-value helpers all go through the general setters.
 */
package com.jalvenor.melchemistry.util.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

object Layouts {

    fun setSizePx(view: View, widthPx: Int, heightPx: Int) {
        // The view must already have layout params, which it usually gets from its parent or from
        // being added to one.
        val params = view.layoutParams
        params.width = widthPx
        params.height = heightPx
        // Assigning the changed params back makes the view request a new layout, so the change
        // takes effect.
        view.layoutParams = params
    }

    fun setWidthPx(view: View, widthPx: Int) {
        val params = view.layoutParams
        params.width = widthPx
        view.layoutParams = params
    }

    fun setWidthWrapContent(view: View) {
        // WRAP_CONTENT and MATCH_PARENT are negative constants that `setWidthPx` stores like any
        // pixel value.
        setWidthPx(view, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setWidthMatchParent(view: View) {
        setWidthPx(view, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setHeightPx(view: View, heightPx: Int) {
        val params = view.layoutParams
        params.height = heightPx
        view.layoutParams = params
    }

    fun setHeightWrapContent(view: View) {
        setHeightPx(view, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setHeightMatchParent(view: View) {
        setHeightPx(view, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * If the params do not carry margins, such as plain `ViewGroup.LayoutParams`, this and every
     * other margin setter does nothing.
     */
    fun setMarginsPx(view: View, leftPx: Int, topPx: Int, rightPx: Int, bottomPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(leftPx, topPx, rightPx, bottomPx)
            view.layoutParams = it
        }
    }

    fun setTopMarginPx(view: View, topPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = topPx
            view.layoutParams = it
        }
    }

    fun setBottomMarginPx(view: View, bottomPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = bottomPx
            view.layoutParams = it
        }
    }

    fun setVerticalMarginsPx(view: View, topPx: Int, bottomPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = topPx
            it.bottomMargin = bottomPx
            view.layoutParams = it
        }
    }

    fun setVerticalMarginsPx(view: View, px: Int) {
        setVerticalMarginsPx(view, px, px)
    }

    /**
     * Start and end margins follow the layout direction, so start is the right side in
     * right-to-left layouts.
     */
    fun setStartMarginsPx(view: View, startPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = startPx
            view.layoutParams = it
        }
    }

    fun setEndMarginPx(view: View, endPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginEnd = endPx
            view.layoutParams = it
        }
    }

    fun setHorizontalMarginsPx(view: View, startPx: Int, endPx: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = startPx
            it.marginEnd = endPx
            view.layoutParams = it
        }
    }

    fun setHorizontalMarginsPx(view: View, px: Int) {
        setHorizontalMarginsPx(view, px, px)
    }

    /**
     * This works only for children of a LinearLayout or FrameLayout, because only their params
     * have a gravity field; any other parent throws IllegalArgumentException.
     */
    fun setGravity(view: View, gravity: Int) {
        when (val params = view.layoutParams) {
            is LinearLayout.LayoutParams -> params.gravity = gravity
            is FrameLayout.LayoutParams -> params.gravity = gravity
            else -> throw IllegalArgumentException()
        }
        // The params were changed in place and not assigned back, so a layout pass has to be
        // requested here.
        view.requestLayout()
    }

    fun setHorizontalGravity(view: View, gravity: Int) {
        when (val params = view.layoutParams) {
            is LinearLayout.LayoutParams -> {
                // Kotlin's infix `and` and `or` run left to right, so the new horizontal bits are
                // merged with the old vertical bits; e.g. an old TOP|LEFT with a new RIGHT becomes
                // TOP|RIGHT, and any vertical bits in `gravity` are dropped.
                params.gravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK or (params.gravity and Gravity.VERTICAL_GRAVITY_MASK)
            }
            is FrameLayout.LayoutParams -> {
                params.gravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK or (params.gravity and Gravity.VERTICAL_GRAVITY_MASK)
            }
            else -> throw IllegalArgumentException()
        }
        view.requestLayout()
    }

    fun setVerticalGravity(view: View, gravity: Int) {
        when (val params = view.layoutParams) {
            is LinearLayout.LayoutParams -> {
                // This mirrors the horizontal case; e.g. an old TOP|LEFT with a new BOTTOM becomes
                // BOTTOM|LEFT.
                params.gravity = gravity and Gravity.VERTICAL_GRAVITY_MASK or (params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
            }
            is FrameLayout.LayoutParams -> {
                params.gravity = gravity and Gravity.VERTICAL_GRAVITY_MASK or (params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
            }
            else -> throw IllegalArgumentException()
        }
        view.requestLayout()
    }
}

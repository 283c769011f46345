/*
 * Builds ClickableBehavior objects that the Clickable views call with themselves and their pressed
 * state; each maps the boolean to alpha, background color, child visibility or card elevation, and
 * setOf chains several. Only childrenAlpha keeps mutable state, caching children on its first
 * call.
 */
package com.jalvenor.melchemistry.ui.widget.clickable

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.children
import com.jalvenor.melchemistry.util.kotlin.pairOf

object ClickableBehaviors {
    @JvmOverloads
    fun alpha(pressedAlpha: Float = 0.5f) = object : ClickableBehavior {
        override fun updatePressed(view: View, pressed: Boolean) {
            // Released always means alpha 1, whatever the view had before.
            view.alpha = if (pressed) pressedAlpha else 1.0f
        }
    }

    @JvmOverloads
    fun childrenAlpha(pressedAlpha: Float = 0.5f, filter: (View) -> Boolean = { true }) =
        object : ClickableBehavior {
            // Filtered children with their alpha from the first call; children added later are
            // ignored, and the view must be a ViewGroup or the cast throws.
            private var childrenWithDefaultAlpha: List<Pair<View, Float>>? = null

            override fun updatePressed(view: View, pressed: Boolean) {
                if (null == childrenWithDefaultAlpha) {
                    childrenWithDefaultAlpha = (view as ViewGroup).children.filter(filter)
                        .map { child -> pairOf(child, child.alpha) }.toList()
                }

                // Scales from the saved alpha, so 0.8 with pressedAlpha 0.5 becomes 0.4 when
                // pressed and returns to 0.8 when released.
                childrenWithDefaultAlpha!!.forEach { (child, defaultAlpha) ->
                    child.alpha = defaultAlpha * (if (pressed) pressedAlpha else 1.0f)
                }
            }
        }

    fun childrenAlpha(
        vararg children: View
    ): ClickableBehavior = childrenAlpha(0.5f, *children)

    fun childrenAlpha(
        pressedAlpha: Float, vararg children: View
    ): ClickableBehavior = childrenAlpha(pressedAlpha) { it in children }

    fun background(normalColor: Int, pressedColor: Int) =
        object : ClickableBehavior {

            override fun updatePressed(view: View, pressed: Boolean) {
                view.setBackgroundColor(if (pressed) pressedColor else normalColor)
            }
        }

    fun childVisibility(visibleOnPressed: Boolean, child: View) =
        object : ClickableBehavior {
            override fun updatePressed(view: View, pressed: Boolean) {
                // visibleOnPressed true shows the child only while pressed; false hides it only
                // while pressed.
                child.visibility = if (if (visibleOnPressed) pressed else !pressed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

    /**
     * Lowers the elevation of the CardView while it is pressed
     * and restores the maximum elevation when it is released.
     *
     * @param factor factor by which the maximum elevation is multiplied
     */
    @JvmOverloads
    fun cardElevation(factor: Float = 0.5f) =
        object : ClickableBehavior {
            override fun updatePressed(view: View, pressed: Boolean) {
                view as CardView

                if (pressed) {
                    // With maxCardElevation 8 and factor 0.5 the pressed elevation is 4.
                    view.cardElevation = view.maxCardElevation * factor
                } else {
                    view.cardElevation = view.maxCardElevation
                }
            }
        }

    fun setOf(vararg behaviors: ClickableBehavior): ClickableBehavior {
        return object : ClickableBehavior {
            override fun updatePressed(view: View, pressed: Boolean) {
                // Runs in the order given; with none passed, nothing happens.
                for (behavior in behaviors) {
                    behavior.updatePressed(view, pressed)
                }
            }
        }
    }
}

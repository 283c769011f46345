/*
 * Caps the width of each listed child view whenever the root view's size changes. attach registers
 * update with ViewSize.whenChanged, and update reads the root's current width. For each child,
 * update picks a maximum from that child's Value or the common maximum, then either sets the width
 * through Layouts or passes the root width and maximum to a Custom callback.
 */
package com.jalvenor.melchemistry.ui.common.width

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jalvenor.melchemistry.util.view.Layouts
import com.jalvenor.melchemistry.util.view.ViewSize

/**
 * Limits the width of [children] depending on the width of [root].
 * Maximum width can be defined by [Options.commonMaxWidth] property (globally for all [children]),
 * or by providing [Options.maxWidthForChild] property (individually for each child).
 */
class MaxWidthController(
  val root: ViewGroup,
  val children: List<View>,
  val options: Options
) {

  data class Options(
    val commonMaxWidth: Int? = null,
    val maxWidthForChild: Map<out View, Value> = emptyMap(),
    val methodsForChild: Map<View, Method> = emptyMap()
  )

  sealed class Value {
    object None : Value()
    object UseCommon : Value()
    data class Constant(val width: Int) : Value()
  }

  sealed class Method {
    object Layout : Method()
    class Custom(val method: (Int, Int?) -> Unit) : Method()
  }

  fun attach() {
    ViewSize.whenChanged(root, this::update)
  }

  fun update() {
    val rootWidth = root.width
    children.forEach {
      // Children sized WRAP_CONTENT keep their own width and are never capped or centered.
      if (it.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) return@forEach

      // A child missing from maxWidthForChild falls back to commonMaxWidth, and Value.None means
      // that child has no limit.
      val max = when (val c = options.maxWidthForChild[it]) {
        null, Value.UseCommon -> options.commonMaxWidth
        is Value.None -> null
        is Value.Constant -> c.width
      }

      when (val method = options.methodsForChild[it]) {
        null, Method.Layout -> {
          // With max 600, a 500 px root gives match-parent, while an 800 px root gives a fixed 600
          // px width centered horizontally.
          if (max == null || rootWidth <= max) {
            Layouts.setWidthMatchParent(it)
          } else {
            Layouts.setWidthPx(it, max)
            Layouts.setHorizontalGravity(it, Gravity.CENTER_HORIZONTAL)
          }
        }
        is Method.Custom -> {
          // The callback gets the resolved maximum, which is null when no limit applies.
          method.method(rootWidth, max)
        }
      }
    }
  }

}

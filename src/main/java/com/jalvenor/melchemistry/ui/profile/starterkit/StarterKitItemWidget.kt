/*
 * Shows one starter kit entry with an image, title and text that the user can expand or collapse
 * by tapping. Init inflates the layout and wires a tap on vRoot to toggleState, which switches the
 * state. The state setter then calls updateState to resize the text area, rotate or hide the arrow
 * and set clickability. Assigning item or showDelimiter rebinds the content through update, and
 * each setter acts only when the new value differs from the current one.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.view.Layouts
import kotlinx.android.synthetic.main.w_starter_kit_item.view.*

class StarterKitItemWidget @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  // Starts as Collapsed, but the initial value does not run the setter, so init calls updateState
  // itself to apply it.
  var state = State.Collapsed
    set(value) {
      if (field != value) {
        field = value
        updateState()
      }
    }

  init {
    LayoutInflater.from(context).inflate(R.layout.w_starter_kit_item, this, true)

    vRoot.setBehavior(ClickableBehaviors.childrenAlpha(vTitleLabel, vTextLabel))

    vRoot.setOnClickListener {
      toggleState()
    }

    updateState()
  }

  // The default item and showDelimiter are never drawn on construction; update first runs when one
  // of these setters receives an unequal value.
  var item: StarterKit.Item = StarterKit.Item()
    set(value) {
      if (field != value) {
        field = value
        update()
      }
    }

  var showDelimiter: Boolean = true
    set(value) {
      if (field != value) {
        field = value
        update()
      }
    }

  private fun update() {
    ImageUtils.into(vImage)
      .from(item.imageUrl)
      .load()

    vTitleLabel.text = context.getString(item.titleId)
    vTextLabel.text = context.getString(item.textId)
    vDelimiter.visibility = if (showDelimiter) VISIBLE else GONE
  }

  private fun updateState() {
    when (state) {
      State.Collapsed -> {
        with(vTextContainer) {
          // A fixed 71 dp height plus a match-parent label limited to two lines cuts long text
          // short until the row is expanded.
          Layouts.setHeightPx(this, Dp.toPx(71))
        }
        with(vTextLabel) {
          Layouts.setHeightMatchParent(this)
          maxLines = 2
        }
        with(vArrow) {
          visibility = VISIBLE
          rotation = 90f
        }
        with(vRoot) {
          isClickable = true
        }
      }
      State.Expanded -> {
        with(vTextContainer) {
          Layouts.setHeightWrapContent(this)
        }
        with(vTextLabel) {
          Layouts.setHeightWrapContent(this)
          maxLines = Integer.MAX_VALUE
        }
        with(vArrow) {
          visibility = VISIBLE
          rotation = -90f
        }
        with(vRoot) {
          isClickable = true
        }
      }
      State.AlwaysExpanded -> {
        with(vTextContainer) {
          Layouts.setHeightWrapContent(this)
        }
        with(vTextLabel) {
          Layouts.setHeightWrapContent(this)
          maxLines = Integer.MAX_VALUE
        }
        with(vArrow) {
          // With the arrow gone and the root not clickable, taps do nothing here, and toggleState
          // also keeps this state as it is.
          visibility = GONE
        }
        with(vRoot) {
          isClickable = false
        }
      }
    }
  }

  private fun toggleState() {
    state = when (state) {
      State.Collapsed -> State.Expanded
      State.Expanded -> State.Collapsed
      State.AlwaysExpanded -> State.AlwaysExpanded
    }
  }

  enum class State {
    Collapsed,
    Expanded,
    AlwaysExpanded
  }

}

/*
 * A placeholder panel for empty screens, whose update call rewrites an optional icon, a title, a
 * body text, an optional action row and the vertical placement. Each call first hides every action
 * view and then reveals only those the Action variant needs, so a button from a previous call
 * never lingers. Gravity chooses between top-aligned content with a top spacer and centered
 * content with a bottom spacer, and the spacer is 36dp only in portrait.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.Layouts

class EmptyView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.w_empty_view, this)
    }

    fun update(icon: Int?, title: CharSequence, text: CharSequence,
               action: Action, gravity: Gravity) {
        // The nullable lookup tolerates a layout without vEmptyImage, in which case the icon
        // argument is simply ignored.
        val vEmptyImage = findViewById<ImageView?>(R.id.vEmptyImage)
        if (vEmptyImage != null) {
            if (icon != null) {
                vEmptyImage.setImageResource(icon)
                vEmptyImage.visibility = View.VISIBLE
            } else {
                vEmptyImage.visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.vEmptyTitle).text = title
        findViewById<TextView>(R.id.vEmptyText).text = text

        // This is the reset step: both buttons and the support text start hidden on every call.
        val btn = findViewById<Button>(R.id.vEmptyButton)
        btn.visibility = View.GONE
        val vSupportButton = findViewById<Button>(R.id.vSupportButton)
        vSupportButton.visibility = View.GONE

        findViewById<TextView>(R.id.vSupportText).visibility = View.GONE

        when (action) {
            is Action.None -> {
            } // DO NOTHING
            is Action.Button -> {
                findViewById<Button>(R.id.vEmptyButton).visibility = View.VISIBLE
                findViewById<Button>(R.id.vEmptyButton).text = action.buttonText
                // Each update replaces the click listener, so only the lambda from the most recent
                // action runs.
                findViewById<Button>(R.id.vEmptyButton).setOnClickListener { action.listener() }
            }
            is Action.Support -> {
                findViewById<TextView>(R.id.vSupportText).visibility = View.VISIBLE
                findViewById<Button>(R.id.vSupportButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vSupportText).text = action.supportText
                findViewById<Button>(R.id.vSupportButton).text = action.buttonText
                findViewById<Button>(R.id.vSupportButton).setOnClickListener { action.listener() }
            }
        }
        when (gravity) {
            Gravity.Top -> {
                Layouts.setVerticalGravity(findViewById<LinearLayout>(R.id.vContainer), android.view.Gravity.TOP)
                // In portrait the top spacer is 36dp and the bottom one is 0; in landscape both
                // are 0, so the content sits at the very top.
                Layouts.setHeightPx(findViewById<Space>(R.id.vTopSpace), if (Ui.isPortrait) Dp.toPx(36) else Dp.toPx(0))
                Layouts.setHeightPx(findViewById<Space>(R.id.vBottomSpace), Dp.toPx(0))
            }
            Gravity.Center -> {
                Layouts.setVerticalGravity(findViewById<LinearLayout>(R.id.vContainer), android.view.Gravity.CENTER_VERTICAL)
                Layouts.setHeightPx(findViewById<Space>(R.id.vTopSpace), Dp.toPx(0))
                // Centered mode moves the 36dp portrait spacer below the content, which lifts the
                // content slightly above the exact middle.
                Layouts.setHeightPx(findViewById<Space>(R.id.vBottomSpace), if (Ui.isPortrait) Dp.toPx(36) else Dp.toPx(0))
            }
        }
    }

    /**
     * Shorthand for a text-only state with no icon, no action and centered placement.
     */
    fun update(title: CharSequence, text: CharSequence) {
        update(null, title, text, Action.None, Gravity.Center)
    }

    /**
     * Selects which action row update shows; None leaves both buttons and the support text hidden.
     */
    sealed class Action {
        object None : Action()
        data class Button(val buttonText: String, val listener: () -> Unit) : Action()
        data class Support(val supportText: String, val buttonText: String, val listener: () -> Unit) : Action()
    }

    enum class Gravity {
        Top,
        Center
    }
}

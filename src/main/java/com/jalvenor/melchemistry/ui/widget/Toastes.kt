/*
 * Shows a short toast with the given message, centered horizontally near the top or the bottom of
 * the screen. The offset is given in dp and converted through Dp.toPx. The Gray style swaps the
 * default toast view for a custom layout whose label carries the message. Gravity and the view are
 * both set before show is called.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp

object Toastes {

    enum class Style {
        System, Gray
    }

    enum class Position {
        Top, Bottom
    }

    fun show(context: Context,
             message: String,
             style: Style,
             position: Position) {

        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        when (position) {
            Position.Top -> toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, Dp.toPx(86))
            Position.Bottom -> toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, Dp.toPx(64))
        }

        when (style) {
            // System keeps the default view built by makeText.
            Style.System -> {}
            Style.Gray -> {
                // The layout is inflated with no parent because the toast takes ownership of the
                // view.
                val view = LayoutInflater.from(context).inflate(R.layout.w_toast_gray, null)
                val label = view.findViewById<TextView>(R.id.vLabel)
                label.text = message
                toast.view = view
            }
        }

        toast.show()
    }
}

package com.jalvenor.melchemistry.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.jalvenor.melchemistry.R

/**
 * A progress bar that stands in for a button while its action runs.
 */
object Buttons {

    /**
     * The button gives its place to the progress and cannot be pressed.
     */
    fun showProgress(button: Button, progress: ProgressBar) {
        button.isEnabled = false
        button.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
    }

    fun showButton(button: Button, progress: ProgressBar) {
        button.isEnabled = true
        button.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    /**
     * An outline button keeps its frame and only hides its text under the progress; its enabled
     * state is left to the caller.
     */
    fun showProgressOutline(button: Button, progress: ProgressBar) {
        if (button.getTag(R.id.buttonTextColors) == null) {
            button.setTag(R.id.buttonTextColors, button.textColors)
        }
        button.setTextColor(Color.TRANSPARENT)
        progress.visibility = View.VISIBLE
    }

    fun showButtonOutline(button: Button, progress: ProgressBar) {
        (button.getTag(R.id.buttonTextColors) as? ColorStateList)?.let { button.setTextColor(it) }
        button.setTag(R.id.buttonTextColors, null)
        progress.visibility = View.GONE
    }
}

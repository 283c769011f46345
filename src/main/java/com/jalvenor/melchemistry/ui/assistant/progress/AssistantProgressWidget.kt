package com.jalvenor.melchemistry.ui.assistant.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The phone progress bar: filled up to the current step of count steps.
 */
class AssistantProgressWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    var count: Int = 0
        set(value) {
            field = value
            max = value
        }

    var current: Int = 0
        set(value) {
            field = value
            progress = value + 1
        }
}

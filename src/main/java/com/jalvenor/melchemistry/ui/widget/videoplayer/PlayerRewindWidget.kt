package com.jalvenor.melchemistry.ui.widget.videoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A progress bar the user can drag to seek; the progress is a fraction from 0 to 1.
 */
class PlayerRewindWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PlayerProgressWidget(context, attrs) {

    interface Listener {
        fun onRewindStart()
        fun onRewind(progress: Float, fromUser: Boolean)
        fun onRewindStop()
    }

    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        listeners.forEach { it.onRewind(progress, false) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val progress = if (width > 0) (event.x / width).coerceIn(0f, 1f) else 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listeners.forEach { it.onRewindStart() }
                drag(progress)
            }
            MotionEvent.ACTION_MOVE -> drag(progress)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                drag(progress)
                listeners.forEach { it.onRewindStop() }
            }
        }
        return true
    }

    private fun drag(progress: Float) {
        super.setProgress(progress)
        listeners.forEach { it.onRewind(progress, true) }
    }
}

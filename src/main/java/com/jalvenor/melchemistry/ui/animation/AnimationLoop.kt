/*
 * Drives a per-frame callback through Choreographer: each frame re-posts itself while started, and
 * start() clears the previous frame time so the first frame reports a delta of zero.
 */
package com.jalvenor.melchemistry.ui.animation

import android.view.Choreographer

/**
 * Invokes `action` every frame until `stop()` is called.
 */
class AnimationLoop(val action: (deltaTime: Float) -> Unit) {

    private var prevNanos: Long? = null

    private val callback = Choreographer.FrameCallback { frameTimeNanos ->
        val deltaTime = prevNanos?.let { (frameTimeNanos - it).ms / 1000f } ?: 0f
        action(deltaTime)
        prevNanos = frameTimeNanos
        if (started) postOnNextFrame()
    }

    private var _started = false
    val started get() = _started

    fun start() {
        if (started) return
        _started = true
        prevNanos = null
        postOnNextFrame()
    }

    fun stop() {
        if (!started) return
        _started = false
        Choreographer.getInstance().removeFrameCallback(callback)
    }

    private fun postOnNextFrame() {
        Choreographer.getInstance().postFrameCallback(callback)
    }

    private val Long.ms get() = this / 1_000_000
}

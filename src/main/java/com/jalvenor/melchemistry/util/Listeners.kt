package com.jalvenor.melchemistry.util

object Listeners {

    /**
     * Wraps a listener so that only its first call gets through.
     */
    fun oneTime(listener: () -> Unit): () -> Unit {
        var called = false
        return {
            if (!called) {
                called = true
                listener()
            }
        }
    }
}

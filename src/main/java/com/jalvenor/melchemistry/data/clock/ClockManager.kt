/*
 * Supplies the current time and makes handlers that post, delay and cancel callbacks on an Android
 * Handler; open members allow substitution. Cancelling works only through the same AndroidHandler
 * instance that posted, since each keeps its own action map.
 */
package com.jalvenor.melchemistry.data.clock

open class ClockManager {
    open fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    interface Handler {
        fun runDelayed(action: () -> Unit, millis: Long)
        fun post(action: () -> Unit)
        fun cancel(action: () -> Unit)
        fun cancelAll()
    }

    open fun newHandler(): ClockManager.Handler = AndroidHandler()

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    fun unixTimestamp() = (currentTimeMillis() / 1000L).toInt()

    inner class AndroidHandler : Handler {
        private val handler = android.os.Handler()

        // One Runnable per action, so that cancel() removes the instance that was posted
        private val runnables = HashMap<() -> Unit, Runnable>()

        private fun runnableFor(action: () -> Unit): Runnable {
            return runnables.getOrPut(action) { Runnable { action() } }
        }

        override fun runDelayed(action: () -> Unit, millis: Long) {
            handler.postDelayed(runnableFor(action), millis)
        }

        override fun post(action: () -> Unit) {
            handler.post(runnableFor(action))
        }

        override fun cancel(action: () -> Unit) {
            // Posting the same lambda twice reuses one Runnable, so this removes both pending
            // runs; unknown actions are ignored.
            runnables.remove(action)?.let { handler.removeCallbacks(it) }
        }

        override fun cancelAll() {
            runnables.clear()
            handler.removeCallbacksAndMessages(null)
        }
    }
}

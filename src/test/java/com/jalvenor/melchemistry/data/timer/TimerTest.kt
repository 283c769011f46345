/*
 * Drives TimerFinishWatcher with a clock whose time the test sets by hand, and collects every
 * TimerState the watcher reports into `finished`. advance moves the clock and Robolectric's main
 * looper by the same amount, so delayed looper callbacks and TimerUtils see one shared time. The
 * watcher is built lazily, on first use inside a test, with a LocalRepository for TimerState.
 */
package com.jalvenor.melchemistry.data.timer

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Step timers: a started timer ends at its time and is reported once; a paused one keeps its
 * remaining time; a reset one is dropped without being reported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimerTest {

    private val clock = object : ClockManager() {
        // Mutable, so tests move time only through advance; no real time is read.
        var now = 1_000_000L
        override fun currentTimeMillis() = now
    }

    private val finished = mutableListOf<TimerState>()

    private val watcher by lazy {
        val repository = LocalRepository(RuntimeEnvironment.getApplication())
            .of<TimerState>("KEY_TIMER_STATE_V2_", TimerState::class.java)
        TimerFinishWatcher(clock, repository) { finished += it }
    }

    /**
     * The finish time is now plus the duration, e.g. 1_000_000 + 60_000 = 1_060_000 for a
     * one-minute timer.
     */
    private fun startedTimer(durationMs: Long) = TimerState(TimerParams("42_3", 42L, 3, durationMs)).apply {
        isStarted = true
        finishingDateMs = clock.now + durationMs
    }

    private fun advance(ms: Long) {
        clock.now += ms
        // Runs the main looper tasks due within the same span that the clock has just moved.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    }

    @Test
    fun startedTimerIsReportedOnceWhenItsTimeIsUp() {
        val timer = startedTimer(60_000L)
        watcher.update(timer)

        advance(59_000L)
        assertTrue(finished.isEmpty())
        // At 1_059_000 the remaining time is 1_060_000 − 1_059_000 = 1_000 ms, and nothing has
        // been reported yet.
        assertEquals(1_000L, TimerUtils.getRemainingTimeMs(timer, clock.now))

        advance(1_000L)
        // At exactly the finish time the timer is reported once.
        assertEquals(listOf(timer), finished)
        assertTrue(TimerUtils.isFinished(timer, clock.now))

        advance(5_000L)
        // Five seconds more bring no second report.
        assertEquals(1, finished.size)
    }

    @Test
    fun pausedTimerKeepsItsRemainingTimeAndResetTimerIsNotReported() {
        val timer = startedTimer(60_000L)
        advance(20_000L)
        // Paused at 1_020_000, so 1_060_000 − 1_020_000 = 40_000 ms stay frozen however long the
        // pause lasts.
        timer.pauseMs = clock.now
        watcher.update(timer)

        advance(120_000L)
        assertEquals(40_000L, TimerUtils.getRemainingTimeMs(timer, clock.now))
        assertFalse(TimerUtils.isFinished(timer, clock.now))
        // A paused timer still counts as active even though it is not running.
        assertTrue(TimerUtils.isActive(timer, clock.now))
        assertTrue(finished.isEmpty())

        // Clearing the start, pause and finish fields resets the timer; after the update the
        // watcher reports nothing, and the remaining time is the full 60_000 ms again.
        timer.isStarted = false
        timer.pauseMs = 0L
        timer.finishingDateMs = 0L
        watcher.update(timer)
        advance(120_000L)
        assertTrue(finished.isEmpty())
        assertEquals(60_000L, TimerUtils.getRemainingTimeMs(timer, clock.now))
    }
}

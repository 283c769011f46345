/*
 * Keeps countdown timers in local storage and exposes each one as an RxJava stream of TimerState.
 * The start, pause, reset and create calls change a stored state, then send it through
 * timerChanged, which saves it, feeds the finish watcher, wakes stream observers and schedules or
 * cancels the timer notification. The public timer streams merge those change events with periodic
 * ticks that run only while a timer is running and not paused. When the finish watcher reports a
 * finished timer, timerFinished plays a sound if the app is visible and pushes the state through
 * timerChanged again.
 */
package com.jalvenor.melchemistry.data.timer

import android.content.Context

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.notification.Notification
import com.jalvenor.melchemistry.data.notification.NotificationManager
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.util.Haptics
import com.jalvenor.melchemistry.util.Ringtones
import com.jalvenor.melchemistry.util.StringUtil
import com.jalvenor.melchemistry.util.rx.Watcher

import io.reactivex.Flowable

import java.util.Date

class TimerManager(
    context: Context,
    private val lifecycle: LifecycleProvider,
    private val clock: ClockManager,
    private val notifications: NotificationManager,
    private val repository: ExperimentRepository,
    localRepository: LocalRepository
) {

    private val statesRepository: LocalRepository.Repository<TimerState> =
        localRepository.of("KEY_TIMER_STATE_V2_", TimerState::class.java)

    private val appContext = context.applicationContext

    /**
     * One tick per second for normal displays, while the fast ticker's 33 ms period gives roughly
     * 30 ticks per second.
     */
    private val ticker: TimerTicker = TimerTicker(1000L)
    private val tickerFast: TimerTicker = TimerTicker(33L)

    private val finishWatcher: TimerFinishWatcher = TimerFinishWatcher(clock, statesRepository, ::timerFinished)

    /**
     * The loader reads the stored state and falls back to TimerState.INVALID, so observers of an
     * unknown or reset id get INVALID instead of null.
     */
    private val stateWatcher: Watcher<String, TimerState> = Watcher { statesRepository.getOr(it, TimerState.INVALID) }

    /**
     * Gives the finish watcher every persisted timer when the manager is built, so timers saved
     * earlier are tracked again.
     */
    init {
        statesRepository.getAll().forEach(finishWatcher::update)
    }

    fun getTimerState(timerId: String): TimerState? = statesRepository.get(timerId)

    fun timerTick(timerId: String, frequency: TickFrequency): Flowable<TimerState> {
        if (timerId == TimerParams.INVALID_ID) return Flowable.empty()
        // switchMap drops the previous ticker on every new state, so a pause or reset stops
        // ticking at once, and inactive or paused states emit nothing.
        return timerState(timerId).switchMap {
            val time = clock.currentTimeMillis()
            if (!TimerUtils.isActive(it, time) || TimerUtils.isPaused(it, time)) {
                Flowable.never()
            } else when (frequency) {
                TickFrequency.Fast -> tickerFast.tick(it)
                TickFrequency.Standard -> ticker.tick(it)
            }
        }
    }

    fun timerState(timerId: String): Flowable<TimerState> {
        if (timerId == TimerParams.INVALID_ID) return Flowable.just(TimerState.INVALID)
        return stateWatcher.observe(timerId)
    }

    fun timer(timerId: String, frequency: TickFrequency = TickFrequency.Standard): Flowable<TimerState> {
        return Flowable.merge(timerState(timerId), timerTick(timerId, frequency))
    }

    fun timer(timerParams: TimerParams, frequency: TickFrequency = TickFrequency.Standard): Flowable<TimerState> {
        // An INVALID emission means the timer was never created or was reset, so a fresh,
        // unstarted state built from the given params is shown instead.
        return timer(timerParams.timerId, frequency).map { if (it.isInvalid) TimerState(timerParams) else it }
    }

    fun timersStates(timerIds: List<String>): Flowable<Array<TimerState>> = Flowable.combineLatest(
        timerIds.map(::timerState).toTypedArray()
    ) { states ->
        states.map { it as TimerState }.toTypedArray()
    }

    fun allTimersFinished(timerIds: List<String>): Flowable<Boolean> {
        // An empty id list returns false here and never reaches combineLatest.
        if (timerIds.isEmpty()) return Flowable.just(false)
        return timersStates(timerIds).map {
            val curTime = clock.currentTimeMillis()
            it.all { state -> TimerUtils.isFinished(state, curTime) }
        }
    }

    fun anyTimerActive(timerIds: List<String>): Flowable<Boolean> {
        if (timerIds.isEmpty()) return Flowable.just(false)
        return timersStates(timerIds).map {
            val curTime = clock.currentTimeMillis()
            it.any { state -> TimerUtils.isActive(state, curTime) }
        }
    }

    fun pauseTimer(timerId: String) {
        statesRepository.get(timerId)?.let {
            // Only the pause moment is recorded, and finishingDateMs stays as it was; startTimer
            // later rebuilds it from the elapsed time.
            it.pauseMs = clock.currentTimeMillis()
            timerChanged(it)
        }
    }

    fun startTimer(timerId: String) {
        statesRepository.get(timerId)?.let {
            val time = clock.currentTimeMillis()
            // The finish time is pushed forward by the time still left. For example, with a 60000
            // ms duration and 20000 ms already elapsed at time T, it becomes T + 40000.
            it.finishingDateMs = time + it.params.durationTimeMs - TimerUtils.getElapsedTimeMs(it, time)
            it.pauseMs = 0L
            it.isStarted = true
            timerChanged(it)
        }
    }

    fun resetTimer(timerId: String) {
        statesRepository.get(timerId)?.let {
            it.isStarted = false
            it.pauseMs = 0L
            it.finishingDateMs = 0L
            // timerChanged runs before removal, so observers and the notification logic see the
            // cleared fields. Afterwards get returns null for this id and the watcher's loader
            // yields INVALID.
            timerChanged(it)
            statesRepository.remove(timerId)
        }
    }

    fun createTimer(params: TimerParams) {
        // An existing stored state is kept, so calling this again does not restart or wipe a
        // running timer.
        val state = statesRepository.get(params.timerId) ?: TimerState(params)
        timerChanged(state)
    }

    private fun timerChanged(timer: TimerState) {
        statesRepository.save(timer.params.timerId, timer)
        finishWatcher.update(timer)
        stateWatcher.update(timer.params.timerId)

        val curTime = clock.currentTimeMillis()
        val active = TimerUtils.isActive(timer, curTime)
        val paused = TimerUtils.isPaused(timer, curTime)
        // A notification at the finish time is scheduled only for a running, unpaused timer with
        // pushes enabled. In every other case the pending one is cancelled.
        if (active && !paused && timer.params.showPush) {
            repository.getExperimentFromCache(timer.params.experimentId)
                .subscribe { experiment ->
                    notifications.newNotification()
                        .withType(Notification.Type.Timer)
                        .withId(experiment.id.toInt())
                        .withExperimentId(experiment.id)
                        .withTimerId(timer.params.timerId)
                        .withTitle(StringUtil.capitalize(experiment.title))
                        .withText(appContext.getString(R.string.timer_has_elapsed_notification))
                        .withSound(Notification.Sound.MicrowaveIfAppHidden)
                        .scheduleAtTime(Date(timer.finishingDateMs))
                }
        } else {
            notifications.cancelNotification(Notification.Type.Timer, timer.params.experimentId.toInt())
        }
    }

    private fun timerFinished(state: TimerState) {
        if (lifecycle.isApplicationVisible) {
            playSound()
        }
        timerChanged(state)
    }

    private fun playSound() {
        Ringtones.play(appContext)
        Haptics.performOk(appContext)
    }

    fun experimentShowed(experimentId: Long) {
        notifications.cancelNotification(Notification.Type.Timer, experimentId.toInt())
    }

    enum class TickFrequency { Standard, Fast }
}

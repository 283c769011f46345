package com.jalvenor.melchemistry.data.timer

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Re-emits a timer state every periodMs on the main thread, so observers redraw the time.
 */
class TimerTicker(private val periodMs: Long) {

    fun tick(state: TimerState): Flowable<TimerState> =
        Flowable.interval(0L, periodMs, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .onBackpressureDrop()
            .map { state }
}

/*
 * Shows the selfie timer's remaining time as text. init stores the clock, the manager and the
 * params. onActivityStart subscribes and writes the formatted time on each state, and
 * onActivityStop disposes the subscription. Before init, onActivityStart does nothing, because
 * each nullable dependency is checked first.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.common.TimerFormatter
import io.reactivex.disposables.Disposable

/**
 * The time left on the selfie's timer, updated while the activity is started.
 */
class ShowSelfieTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var clock: ClockManager? = null
    private var timers: TimerManager? = null
    private var params: TimerParams? = null
    private var subscription: Disposable? = null

    fun init(clock: ClockManager, timers: TimerManager, timerParams: TimerParams) {
        this.clock = clock
        this.timers = timers
        this.params = timerParams
    }

    fun onActivityStart() {
        val clock = clock ?: return
        val timers = timers ?: return
        val params = params ?: return
        // Any earlier subscription is disposed before it is replaced.
        subscription?.dispose()
        // A null formatted time is shown as empty text.
        subscription = timers.timer(params).subscribe { state ->
            text = TimerFormatter.formatTimerState(clock, state).time ?: ""
        }
    }

    fun onActivityStop() {
        subscription?.dispose()
        subscription = null
    }
}

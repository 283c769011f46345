/*
 * Groups the contracts of the video timer widget. A factory builds its fragment with the timer
 * parameters and the other timer ids in its arguments. The view interface gives each method a
 * state strategy tag that matches the state class. The presenter contract covers user taps and
 * fragment start and stop.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer

import android.content.res.Resources
import android.os.Bundle

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.StateStrategyType

object VideoTimer {

    /**
     * The params go in as a Parcelable under KEY_PARAMS, and the list as a string array under
     * KEY_OTHER_TIMERS.
     */
    fun newFragment(timerParams: TimerParams, otherTimersIds: List<String>): VideoTimerFragment {
        return VideoTimerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_PARAMS, timerParams)
                putStringArray(KEY_OTHER_TIMERS, otherTimersIds.toTypedArray())
            }
        }
    }

    /**
     * A base presenter with no router, which must also implement the ViewPresenter callbacks.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    interface View : Mvp.View {
        @StateStrategyType(tag = "button", value = AddToEndSingleByTagStrategy::class)
        fun showStart()

        @StateStrategyType(tag = "button", value = AddToEndSingleByTagStrategy::class)
        fun showPause()

        @StateStrategyType(tag = "button", value = AddToEndSingleByTagStrategy::class)
        fun showFinished()

        @StateStrategyType(tag = "progress", value = AddToEndSingleByTagStrategy::class)
        fun updateProgressBar(progress: Float)

        @StateStrategyType(tag = "label", value = AddToEndSingleByTagStrategy::class)
        fun updateTimerLabel(time: String)

        @StateStrategyType(tag = "enabled", value = AddToEndSingleByTagStrategy::class)
        fun updateEnabled(enabled: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun startTapped()

        fun pauseTapped()

        fun resetTapped()

        fun fragmentStarted()

        fun fragmentStoped()
    }

    /**
     * These are the argument keys that newFragment writes; any reader must use the same constants.
     */
    const val KEY_PARAMS = "params"
    const val KEY_OTHER_TIMERS = "otherTimers"
}

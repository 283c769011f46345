/*
 * Holds the contract for the code-info screen: an abstract presenter base, the View commands with
 * their view-state strategies, action and extra-key constants, and two builders of intents for
 * MelCodeInfoActivity. The extras written by newIntent are the same keys MelCodeInfoActivity reads
 * back in updateIntent.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

object MelCodeInfo {
    /**
     * Concrete presenters pass resources and analytics straight to the Mvp base and get
     * Mvp.NoRouter, so there is no router.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics)

    interface View : Mvp.View {
        /**
         * With OneExecution, vibrate runs once and is not kept in the view state, so a view that
         * reattaches, for example after recreation, does not vibrate again.
         */
        @StateStrategyType(OneExecutionStateStrategy::class)
        fun vibrate()

        /**
         * The show commands are kept in the view state, so a recreated view redraws what was last
         * shown.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showNotFound()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showExperiment(experiment: Experiment)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showReagent(reagent: Substance)

        /**
         * Start and stop share the tag "waiting", so the by-tag strategy groups them under one
         * key.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "waiting")
        fun sendStartWaiting()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "waiting")
        fun sendStopWaiting()
    }

    const val ACTION_START_WAITING = "com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StartWaiting"
    const val ACTION_STOP_WAITING = "com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StopWaiting"

    const val KEY_CODE = "code"
    const val KEY_DATA = "data"
    const val KEY_VIBRATE_ON_SHOW = "vibrateOnShow"

    /**
     * Without data, the activity calls presenter.newCode, and vibrateOnShow reads as false.
     */
    fun newIntent(context: Context, code: Int): Intent {
        val intent = Intent(context, MelCodeInfoActivity::class.java)
        intent.putExtra(KEY_CODE, code)
        return intent
    }

    fun newIntent(
        context: Context,
        code: Int,
        data: MelCodeData,
        vibrateOnShow: Boolean
    ): Intent {
        val intent = Intent(context, MelCodeInfoActivity::class.java)
        intent.putExtra(KEY_CODE, code)
        // MelCodeData is read back with getParcelableExtra, so it travels as a Parcelable. When
        // present, it makes the activity call newCodeData instead of newCode.
        intent.putExtra(KEY_DATA, data)
        intent.putExtra(KEY_VIBRATE_ON_SHOW, vibrateOnShow)
        return intent
    }
}

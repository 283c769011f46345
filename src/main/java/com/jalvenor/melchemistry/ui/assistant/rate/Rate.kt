/*
 * Defines the contract for the rating sheet: an intent factory that passes the experiment to
 * RateActivity, an abstract presenter base with no router, and the view commands. Each command
 * uses AddToEndSingleStrategy, so Moxy keeps only the latest call of each one and replays it to a
 * view that attaches later.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object Rate {
    fun newIntent(context: Context, experiment: Experiment): Intent {
        return Intent(context, RateActivity::class.java)
            .putExtra("com.jalvenor.EXPERIMENT", experiment)
    }

    abstract class Presenter(
        resources: Resources,
        analytic: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytic)

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun setRating(rating: Int)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun setThankVisible(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun setRateEnabled(enabled: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun hide()

    }
}

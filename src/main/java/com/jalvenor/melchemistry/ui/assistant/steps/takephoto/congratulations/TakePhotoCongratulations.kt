/*
 * Defines the contract for a popup that shows a text and closes on an OK tap, plus the intent that
 * opens its hosting activity. The experiment title passed here becomes an intent extra under the
 * activity's key.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object TakePhotoCongratulations {

    interface View : Mvp.View {
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun changeText(text: String)

        /**
         * Skip means the close command is neither queued nor replayed, so a view that attaches
         * later is not closed again.
         */
        @StateStrategyType(value = SkipStrategy::class)
        fun close()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun okTapped()
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager)
        : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    fun newIntent(context: Context, experimentTitle: String): Intent {
        return Intent(context, TakePhotoCongratulationsActivity::class.java).apply {
            putExtra(TakePhotoCongratulationsActivity.KEY_EXPERIMENT_TITLE, experimentTitle)
        }
    }
}

/*
 * Holds the contract of the code-unlocked screen: a view that can only close, a presenter that
 * reacts to the OK tap, and a factory for the intent that opens CodeUnlockedActivity.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object CodeUnlocked {

    interface View : Mvp.View {

        /**
         * SkipStrategy keeps close out of the stored view state, so a view that attaches later
         * does not replay it.
         */
        @StateStrategyType(SkipStrategy::class) fun close()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun okTapped()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics),
        ViewPresenter

    fun newIntent(context: Context): Intent {
        return Intent(context, CodeUnlockedActivity::class.java)
    }
}

/*
 * Defines the contract for the screen shown when a scanned code is not recognized. The fragment
 * implements View, its presenter implements ViewPresenter, and newIntent opens the hosting
 * activity. The user reports a manual tap to the presenter, and the presenter answers by calling
 * finish on the view with a success flag.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object QrNotRecognized {

    fun newIntent(context: Context): Intent =
        Intent(context, QrNotRecognizedActivity::class.java)

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun manuallyTapped()

    }

    interface View : Mvp.View {

        /**
         * Keeps only the latest finish call in the view state, so a recreated view replays one
         * finish and not a backlog.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun finish(ok: Boolean)

    }

    /**
     * Uses no router, so finish on the view is the only way the presenter leaves the screen.
     */
    abstract class Presenter constructor(resources: Resources,
                                         analytics: AnalyticManager)
        : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

}

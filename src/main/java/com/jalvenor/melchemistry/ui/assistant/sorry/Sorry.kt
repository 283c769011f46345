/*
 * Holds the contract for a short-lived apology screen: an intent that opens SorryActivity, a view
 * whose only command hide uses SkipStrategy, so it is not replayed to views attached later, and an
 * abstract presenter base with no router.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object Sorry {

    fun newIntent(context: Context): Intent {
        return Intent(context, SorryActivity::class.java)
    }

    interface View : Mvp.View {
        @StateStrategyType(SkipStrategy::class)
        fun hide()
    }

    abstract class Presenter(resources: Resources, analytic: AnalyticManager) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytic)
}

/*
 * Declares the logout confirmation popup: newIntent starts AuthLogoutActivity, the View has a
 * single close(completed) command, and ViewPresenter receives the logout and cancel taps.
 * Presenter joins both to Mvp.Presenter with Mvp.NoRouter, so the popup routes no navigation and
 * ends only through close.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthLogout {
    fun newIntent(context: Context) = Intent(context, AuthLogoutActivity::class.java)

    interface View : Mvp.View {
        // With AddToEndSingleStrategy the view state keeps only the latest close command and
        // replays it once to a view that attaches later.
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun close(completed: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun logOutClicked()
        fun cancelClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter
}

/*
 * Declares the signed-in notice popup: newIntent starts AuthSignedInActivity, the View has a
 * single close command, and ViewPresenter takes only the ok tap. Presenter uses Mvp.NoRouter, so
 * closing is the popup's only exit.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthSignedIn {
    fun newIntent(context: Context) = Intent(context, AuthSignedInActivity::class.java)

    interface View : Mvp.View {
        // AddToEndSingleStrategy keeps at most one pending close, which is replayed to a view that
        // attaches later.
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun close()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun okClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter
}

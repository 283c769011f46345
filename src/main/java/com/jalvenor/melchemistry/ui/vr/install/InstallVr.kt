/*
 * Declares the install-VR screen's contract: an intent factory for its activity, the view and
 * router interfaces, and the abstract presenter base that binds them to the shared MVP types.
 */
package com.jalvenor.melchemistry.ui.vr.install

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object InstallVr {

    fun newIntent(context: Context): Intent {
        return Intent(context, InstallVrActivity::class.java)
    }

    interface View : Mvp.View {
        /**
         * A hide sent while no view is attached is dropped rather than replayed later.
         */
        @StateStrategyType(SkipStrategy::class)
        fun hide()
    }

    interface Router : Mvp.Router {
        fun openGooglePlay(packageName: String)

        fun openWeb(url: String)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics)
}

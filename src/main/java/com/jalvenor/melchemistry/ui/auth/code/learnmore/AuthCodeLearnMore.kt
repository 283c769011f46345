/*
 * Declares the learn-more screen's contract: a view with no commands, a presenter answering two
 * button taps, and a router whose close call reports which tap ended the screen. newIntent starts
 * the hosting activity.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

object AuthCodeLearnMore {

    fun newIntent(context: Context): Intent {
        return Intent(context, AuthCodeLearnMoreActivity::class.java)
    }

    interface View : Mvp.View

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {

        /**
         * dontHave is handed back to the starting activity as a result extra.
         */
        fun close(dontHave: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun okClicked()

        fun dontHaveClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager

    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter
}

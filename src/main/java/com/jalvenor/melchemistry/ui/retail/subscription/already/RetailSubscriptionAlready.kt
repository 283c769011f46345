/*
 * Declares the contract for the already-subscribed screen: a view with no methods, a router that
 * can open login, and a presenter whose only view action is the login click.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.already

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

object RetailSubscriptionAlready {

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View

    interface Router : Mvp.Router {
        fun openLogin()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun loginClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    /**
     * Builds an explicit intent for the screen's activity, with no extras or flags.
     */
    fun newIntent(context: Context): Intent {
        return Intent(context, RetailSubscriptionAlreadyActivity::class.java)
    }

}

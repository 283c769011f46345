/*
 * Declares the login screen's contract: a view that shows either email login or code login, and an
 * abstract presenter base bound to that view with no router.
 */
package com.jalvenor.melchemistry.ui.my.login

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

object MyLogin {

    interface View : Mvp.View {
        /**
         * Both commands share the "login" tag, so the view state keeps and replays only the latest
         * one.
         */
        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "login")
        fun showLoginByEmail()

        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "login")
        fun showLoginByCode()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics)
}

/*
 * Defines the main screen's contract: its tabs, the commands a presenter sends to the view, the
 * clicks and lifecycle calls the view reports back, an input that lets other code select a tab,
 * and the router calls that leave this screen or open others.
 */
package com.jalvenor.melchemistry.ui

import android.content.Context
import android.content.Intent
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object Main {

    enum class Tab {
        Products,
        News,
        My,
        MyLogin,
        Extensions,
        Profile,
    }

    interface View : Mvp.View {

        /**
         * The latest call replaces any earlier one and is replayed to a view that attaches later,
         * so a recreated view gets the current tabs.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTabs(tabs: Set<Tab>, selected: Tab)

        /**
         * Dropped when no view is attached, so it never runs late.
         */
        @StateStrategyType(SkipStrategy::class)
        fun refreshContent()

        @StateStrategyType(SkipStrategy::class)
        fun scrollToTop(tab: Tab)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateProfileBadge(visible: Boolean)

    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun onStart()

        fun onResume()

        fun onPause()

        fun profileTabClicked()

        fun productsTabClicked()

        fun newsTabClicked()

        fun myTabClicked()

        fun myLoginTabClicked()

        fun extensionsTabClicked()

        fun scanCodeClicked()

    }

    interface Input : Mvp.Input {

        fun selectTab(tab: Tab)

    }

    interface InputProvider : Mvp.InputProvider<Input>

    interface Router : Mvp.Router {

        fun showInstallScience()

        fun openTerms()

        fun askCodeReaderPermissions()

        fun openCodeScanner()

    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    fun newIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }

}

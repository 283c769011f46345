/*
 * Declares the MVP contract for the terms-acceptance screen: the view commands, the user events
 * the presenter handles, and an abstract presenter base. Commands marked AddToEndSingleStrategy
 * are kept, so a re-attached view gets the latest terms, checkbox and button state. SkipStrategy
 * commands (opening a link, shaking, closing) reach only a view attached at that moment.
 */
package com.jalvenor.melchemistry.ui.terms

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object Terms {
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showTerms(html: String)

        @StateStrategyType(SkipStrategy::class)
        fun openTermsLink(link: WebLink, href: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateAccepted(checked: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateOkButton(enabled: Boolean)

        @StateStrategyType(SkipStrategy::class)
        fun shake()

        @StateStrategyType(SkipStrategy::class)
        fun close()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun acceptedChanged(checked: Boolean)
        fun privacyTapped()
        fun backTapped()
        fun okTapped()
    }

    /**
     * Uses Mvp.NoRouter, so leaving the screen or opening a link goes through the view's close and
     * openTermsLink commands.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    fun newIntent(context: Context) =
        Intent(context, TermsActivity::class.java)
}

/*
 * Describes a screen that shows an HTML string. newIntent puts the title, html and an optional
 * href into extras for HtmlActivity. The nested View, Router and ViewPresenter interfaces split
 * the work into display, navigation and page-load callbacks.
 */
package com.jalvenor.melchemistry.ui.html

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object Html {
    fun newIntent(
        context: Context,
        title: String,
        html: String,
        href: String? = null
    ): Intent = Intent(
        context,
        HtmlActivity::class.java
    ).apply {
        putExtra("title", title)
        putExtra("html", html)

        // A null or blank href adds no extra, so code reading the intent finds the key absent.
        if (href.isNotNullOrBlank()) {
            putExtra("href", href)
        }
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics),
        ViewPresenter

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showHtml(html: String)

        /**
         * SkipStrategy keeps navigation from being replayed to a view that reattaches, while
         * showHtml keeps only its latest call for replay.
         */
        @StateStrategyType(SkipStrategy::class)
        fun navigateToHref(href: String)
    }

    interface Router : Mvp.Router {
        fun finish()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun pageFinished()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>
}

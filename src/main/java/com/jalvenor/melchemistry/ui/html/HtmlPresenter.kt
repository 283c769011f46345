package com.jalvenor.melchemistry.ui.html

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

/**
 * Shows the page, then moves to href (an anchor or link inside it) once the page has loaded.
 */
@InjectViewState
open class HtmlPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val pageTitle: String,
    private val html: String,
    private val href: String?
) : Html.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.showHtml(html)
    }

    override fun getTitle(): String = pageTitle

    private var hrefNavigated = false

    override fun pageFinished() {
        if (hrefNavigated) return
        hrefNavigated = true
        href?.let { view.navigateToHref(it) }
    }
}

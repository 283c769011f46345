package com.jalvenor.melchemistry.ui.experimentdetails.html

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

/**
 * An HTML detail page of an experiment; taps on its links are counted per experiment.
 */
@InjectViewState
class HtmlDetailsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    title: String,
    html: String,
    private val experimentId: Long
) : HtmlDetails.Presenter(resources, analytics, title, html) {

    override fun urlTapped(url: String) {
        analytics.event("experimentDetailsLinkTapped")
            .putString("experimentId", experimentId)
            .putString("url", url)
            .send()
    }
}

/*
 * Holds the entry points for the experiment HTML details screen. newIntent packs the title, the
 * HTML and the experiment id as extras that HtmlDetailsFragment reads back. The presenter types
 * extend the shared HTML presenter with a hook for tapped URLs.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.html

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.html.Html
import com.jalvenor.melchemistry.ui.html.HtmlPresenter

object HtmlDetails {

    fun newIntent(context: Context, title: String, html: String, experimentId: Long): Intent {
        return Intent(context, HtmlDetailsActivity::class.java).apply {
            putExtra("title", title)
            putExtra("html", html)
            // Uses the fragment's constant, so the key written here matches the one it reads.
            putExtra(HtmlDetailsFragment.PARAM_EXPERIMENT_ID, experimentId)
        }
    }

    interface ViewPresenter : Html.ViewPresenter {

        fun urlTapped(url: String)
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        title: String,
        html: String
    ) :
        HtmlPresenter(resources, analytics, title, html, null), ViewPresenter
}

/*
 * Turns reagent-details navigation requests into Android actions. URLs go through ExternalRouting,
 * either externally or in a tab, and HTML content opens as its own activity built from a title and
 * markup.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.html.Html
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class ReagentDetailsRouter(
    fragment: BaseFragment,
    val presenter: ReagentDetails.RouterPresenter,
    val externalRouting: ExternalRouting
) : FragmentRouter(fragment), ReagentDetails.Router {

    /**
     * The external flag alone picks the route: true hands the URL to openUrl, false to
     * openUrlInTab, both with the router's context.
     */
    override fun openUrl(url: String, external: Boolean) {
        if (external) {
            externalRouting.openUrl(context, url)
        } else {
            externalRouting.openUrlInTab(context, url)
        }
    }

    override fun openHtml(title: String, html: String) {
        startActivity(Html.newIntent(context, title, html))
    }

    override fun finish() {
        finishAfterTransition()
    }
}

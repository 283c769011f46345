/*
 * Shows experiment HTML details by reading the title, the HTML and the experiment id from the
 * hosting activity's intent, as HtmlDetails.newIntent writes them, and builds an
 * HtmlDetailsPresenter from these values. Link taps go to that presenter first, then the base
 * fragment decides whether to handle them.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.html

import com.jalvenor.melchemistry.ui.html.HtmlFragment
import com.jalvenor.melchemistry.ui.html.HtmlPresenter

class HtmlDetailsFragment : HtmlFragment() {

    private fun getTitle(): String {
        return requireActivity().intent.extras?.getString("title") ?: throw IllegalArgumentException()
    }

    private fun getHtml(): String {
        return requireActivity().intent.extras?.getString("html") ?: throw IllegalArgumentException()
    }

    private fun getExperimentId(): Long {
        // This throws only when the extras bundle is missing, because Bundle.getLong returns 0 for
        // an absent key.
        return requireActivity().intent.extras?.getLong(PARAM_EXPERIMENT_ID)
            ?: throw IllegalArgumentException()
    }

    override fun providePresenter(): HtmlPresenter {
        val title = getTitle()
        val html = getHtml()
        val experimentId = getExperimentId()
        return HtmlDetailsPresenter(
            resources,
            core.analytics, title, html, experimentId
        )
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        (presenter as HtmlDetails.ViewPresenter).urlTapped(url)
        return super.shouldOverrideUrlLoading(url)
    }

    companion object {

        const val PARAM_EXPERIMENT_ID = "experimentId"

        fun newInstance(): HtmlDetailsFragment {
            return HtmlDetailsFragment()
        }
    }
}

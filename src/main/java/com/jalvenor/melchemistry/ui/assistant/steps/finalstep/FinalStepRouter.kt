/*
 * Opens the final step's follow-up screens by starting activities from the fragment's context. It
 * opens either an HTML details screen, given a title, markup and experiment id, or the retail
 * learn-more screen for a product. Each call starts a new activity, and the router keeps nothing
 * beyond the fragment it was given.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.html.HtmlDetails
import com.jalvenor.melchemistry.ui.retail.learnmore.RetailLearnMore

class FinalStepRouter(fragment: BaseFragment) : FragmentRouter(fragment), FinalStep.Router {
    override fun showHtmlDetails(title: String, html: String, experimentId: Long) {
        startActivity(HtmlDetails.newIntent(context, title, html, experimentId))
    }

    override fun openRetailLearnMore(product: Product) {
        startActivity(RetailLearnMore.newIntent(context, product))
    }
}

/*
 * Carries out the two navigation actions the presenter can request after a subscribe tap. Each one
 * starts the next destination, either an activity from RetailSubscription.newIntent or a URL from
 * SiteUrls.subscription opened through ExternalRouting, and then calls finishAfterTransition.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscription
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.ui.routing.SiteUrls

class RetailLearnMoreRouter(
    fragment: BaseFragment,
    private val externalRouting: ExternalRouting
) : FragmentRouter(fragment), RetailLearnMore.Router {

    override fun openRetailSubscribe() {
        startActivity(RetailSubscription.newIntent(context))

        finishAfterTransition()
    }

    override fun openWebSubscribe(product: Product?) {
        externalRouting.openUrlInTab(context, SiteUrls.subscription(product))

        finishAfterTransition()
    }
}

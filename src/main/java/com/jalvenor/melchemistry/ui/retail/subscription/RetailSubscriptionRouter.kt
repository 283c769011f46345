/*
 * Routes the subscription flow to its two end screens. Each route starts the target activity and
 * then finishes the current screen with its exit transition.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.retail.subscription.already.RetailSubscriptionAlready
import com.jalvenor.melchemistry.ui.retail.subscription.thanks.RetailSubscriptionThanks

class RetailSubscriptionRouter(
    fragment: BaseFragment,
    private val presenter: RetailSubscription.RouterPresenter
) : FragmentRouter(fragment), RetailSubscription.Router {
    override fun showThanks() {
        startActivity(RetailSubscriptionThanks.newIntent(context))
        finishAfterTransition()
    }

    override fun showAlreadySubscribed() {
        startActivity(RetailSubscriptionAlready.newIntent(context))
        finishAfterTransition()
    }
}

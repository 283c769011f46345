/*
 * Supplies Moxy with the billing screen's view state, returning a new
 * RetailSubscriptionBilling$View$$State on each call.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailSubscriptionBillingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `RetailSubscriptionBilling$View$$State`()
    }

}

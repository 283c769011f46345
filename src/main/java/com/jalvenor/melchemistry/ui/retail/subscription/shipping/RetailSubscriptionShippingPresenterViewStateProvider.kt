/*
 * Tells Moxy which view state to use for RetailSubscriptionShippingPresenter; each getViewState
 * call returns a new instance.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailSubscriptionShippingPresenter$$ViewStateProvider` : ViewStateProvider() {

	override fun getViewState(): MvpViewState<out MvpView> = `RetailSubscriptionShipping$View$$State`()
}

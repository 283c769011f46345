/*
 * Gives Moxy a new RetailSubscriptionThanks$View$$State for RetailSubscriptionThanksPresenter on
 * each getViewState call.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailSubscriptionThanksPresenter$$ViewStateProvider` : ViewStateProvider() {

	override fun getViewState(): MvpViewState<out MvpView> = `RetailSubscriptionThanks$View$$State`()
}

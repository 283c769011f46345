/*
 * Gives Moxy a new RetailSubscriptionContacts$View$$State, which replays view commands to the
 * attached fragment.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailSubscriptionContactsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =  `RetailSubscriptionContacts$View$$State`()
}

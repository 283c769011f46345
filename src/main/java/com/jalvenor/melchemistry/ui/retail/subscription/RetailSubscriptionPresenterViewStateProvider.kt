package com.jalvenor.melchemistry.ui.retail.subscription

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy looks this class up by its generated name
open class `RetailSubscriptionPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new state object for this presenter's view.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `RetailSubscription$View$$State`()
}

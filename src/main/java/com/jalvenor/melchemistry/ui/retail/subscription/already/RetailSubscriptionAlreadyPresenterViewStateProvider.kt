package com.jalvenor.melchemistry.ui.retail.subscription.already

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy looks this class up by its generated name
open class `RetailSubscriptionAlreadyPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new state object that keeps and replays commands for the fragment.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `RetailSubscriptionAlready$View$$State`()
}

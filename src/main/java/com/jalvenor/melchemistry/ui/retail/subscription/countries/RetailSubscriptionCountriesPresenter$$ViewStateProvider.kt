/*
 * Gives Moxy a new view state for the countries screen on each call, so it can hold and replay
 * view commands.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailSubscriptionCountriesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `RetailSubscriptionCountries$View$$State`()
    }

}

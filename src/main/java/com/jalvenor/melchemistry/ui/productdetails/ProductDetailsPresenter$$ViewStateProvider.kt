package com.jalvenor.melchemistry.ui.productdetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy calls this to get a new view state instance for the presenter.
 */
class `ProductDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProductDetails$View$$State`()
    }
}

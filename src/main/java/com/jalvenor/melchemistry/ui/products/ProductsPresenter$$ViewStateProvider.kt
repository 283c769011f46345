package com.jalvenor.melchemistry.ui.products

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy calls this to get a new view state instance for the presenter.
 */
class `ProductsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Products$View$$State`()
    }
}

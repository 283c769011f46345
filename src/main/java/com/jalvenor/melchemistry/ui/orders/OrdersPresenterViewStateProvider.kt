/*
 * Supplies Moxy with a fresh Orders view state whenever this presenter needs one.
 */
package com.jalvenor.melchemistry.ui.orders

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `Orders$View$$State`()
}

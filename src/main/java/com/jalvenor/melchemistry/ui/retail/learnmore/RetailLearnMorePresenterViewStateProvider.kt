/*
 * Gives Moxy the view state for this presenter, which records and replays RetailLearnMore.View
 * commands.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailLearnMorePresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `RetailLearnMore$View$$State`()
    }
}

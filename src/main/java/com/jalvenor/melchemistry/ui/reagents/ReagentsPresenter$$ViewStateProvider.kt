package com.jalvenor.melchemistry.ui.reagents

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy calls this to get a new view state instance for the presenter.
 */
class `ReagentsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Reagents$View$$State`()
    }
}

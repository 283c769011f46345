package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy calls this to get a new view state instance for each cell presenter.
 */
class `ExperimentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ExperimentModule$View$$State`()
    }
}

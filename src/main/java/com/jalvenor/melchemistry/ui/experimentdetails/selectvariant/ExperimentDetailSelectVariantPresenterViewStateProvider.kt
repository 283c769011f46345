package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name
class `ExperimentDetailSelectVariantPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new view state, so no state is shared between presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ExperimentDetailSelectVariant$View$$State`()
    }
}

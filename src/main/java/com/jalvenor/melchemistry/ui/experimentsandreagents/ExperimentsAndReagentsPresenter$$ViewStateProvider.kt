/*
 * Gives Moxy a view state on request: each getViewState call builds a separate
 * ExperimentsAndReagents$View$$State instance, never a cached one.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExperimentsAndReagentsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ExperimentsAndReagents$View$$State`()
    }
}

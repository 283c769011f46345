/*
 * Gives Moxy a new Sorry view state each time one is requested for SorryPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SorryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Sorry$View$$State`()
    }
}

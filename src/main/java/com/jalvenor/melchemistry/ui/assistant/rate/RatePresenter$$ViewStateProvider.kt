/*
 * Gives Moxy a new Rate view state for each RatePresenter, recording its view commands.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RatePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Rate$View$$State`()
    }
}

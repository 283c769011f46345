/*
 * Gives Moxy a new Debug view state for the debug presenter on each call.
 */
package com.jalvenor.melchemistry.ui.debug

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DebugPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `Debug$View$$State`()
}

/*
 * Gives Moxy a fresh ReagentDetails view state for each ReagentDetailsPresenter it creates.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ReagentDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ReagentDetails$View$$State`()
}

/*
 * Moxy finds this provider by its name and asks it for a new, empty ForceUpdate view state.
 */
package com.jalvenor.melchemistry.ui.forceupdate

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ForceUpdatePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
        `ForceUpdate$View$$State`()
}

/*
 * Gives Moxy a fresh RetailUnlocked view state for each RetailUnlockedPresenter it creates.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RetailUnlockedPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `RetailUnlocked$View$$State`()
}

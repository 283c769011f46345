/*
 * Gives the starter-kit support presenter the shared Support view state, because it uses the
 * Support view contract.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import com.jalvenor.melchemistry.ui.support.`Support$View$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StarterKitSupportPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `Support$View$$State`()
}

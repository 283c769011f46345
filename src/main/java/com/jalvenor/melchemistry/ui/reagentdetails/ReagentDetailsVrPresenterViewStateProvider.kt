/*
 * Gives Moxy a fresh shared Vr view state for the details page's VR presenter.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import com.jalvenor.melchemistry.ui.vr.`Vr$View$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ReagentDetailsVrPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `Vr$View$$State`()
}

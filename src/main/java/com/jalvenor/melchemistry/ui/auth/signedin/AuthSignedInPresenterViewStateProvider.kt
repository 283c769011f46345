/*
 * Hands Moxy a new `AuthSignedIn$View$$State` whenever the signed-in presenter needs a view state
 * to replay.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthSignedInPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthSignedIn$View$$State`()
    }
}

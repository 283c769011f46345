/*
 * Hands Moxy the view state that records and replays the login commands.
 */
package com.jalvenor.melchemistry.ui.my.login

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MyLoginPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MyLogin$View$$State`()
    }
}

/*
 * Each getViewState call gives Moxy a fresh Extensions$View$$State, not shared with any earlier
 * caller.
 */
package com.jalvenor.melchemistry.ui.extensions

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExtensionsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Extensions$View$$State`()
    }
}

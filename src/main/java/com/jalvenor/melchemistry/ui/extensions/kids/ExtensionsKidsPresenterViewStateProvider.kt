package com.jalvenor.melchemistry.ui.extensions.kids

import com.jalvenor.melchemistry.ui.extensions.`Extensions$View$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its class name
open class `ExtensionsKidsPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new Extensions view state on each call; this presenter shares that state class.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `Extensions$View$$State`()

}

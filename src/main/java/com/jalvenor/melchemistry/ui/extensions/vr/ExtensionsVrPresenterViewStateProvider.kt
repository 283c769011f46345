package com.jalvenor.melchemistry.ui.extensions.vr

import com.jalvenor.melchemistry.ui.vr.`Vr$View$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its class name
open class `ExtensionsVrPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Creates a new Vr view state on each call, reusing the base VR screen's state class.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `Vr$View$$State`()

}

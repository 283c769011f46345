package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider and its view state by their generated class names
class `VideoCollectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new view state instance on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `VideoCollection$View$$State`()
    }
}

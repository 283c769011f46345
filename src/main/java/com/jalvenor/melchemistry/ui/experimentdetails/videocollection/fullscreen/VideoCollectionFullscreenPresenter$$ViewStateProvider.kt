/*
 * Gives the presenter a fresh view state object, which queues and replays finish calls to attached
 * views.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `VideoCollectionFullscreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `VideoCollectionFullscreen$View$$State`()
    }
}

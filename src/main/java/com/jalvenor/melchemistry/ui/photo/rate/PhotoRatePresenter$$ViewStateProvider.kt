/*
 * Lets Moxy build a new PhotoRate view state for each PhotoRatePresenter.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PhotoRatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PhotoRate$View$$State`()
}

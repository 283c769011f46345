/*
 * Supplies a new MainViewState on each getViewState call, so each caller gets its own view state.
 */
package com.jalvenor.melchemistry.ui

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MainPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MainViewState()
    }
}

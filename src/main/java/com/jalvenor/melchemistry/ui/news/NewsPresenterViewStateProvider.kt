/*
 * Gives Moxy a new News view state object each time one is requested.
 */
package com.jalvenor.melchemistry.ui.news

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NewsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `News$View$$State`()
    }
}

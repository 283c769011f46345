/*
 * Gives Moxy the view state object the presenter sends its view commands through.
 */
package com.jalvenor.melchemistry.ui.science.install

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InstallSciencePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
        `InstallScience$View$$State`()
}

/*
 * Hands Moxy a new Html view state each time an HtmlPresenter needs one.
 */
package com.jalvenor.melchemistry.ui.html

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HtmlPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `Html$View$$State`()
}

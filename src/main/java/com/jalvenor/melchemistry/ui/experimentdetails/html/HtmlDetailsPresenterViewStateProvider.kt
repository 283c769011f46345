/*
 * The HTML details presenter gets a new view state of the shared Html type from each call.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.html

import com.jalvenor.melchemistry.ui.html.`Html$View$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HtmlDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `Html$View$$State`()
}

/*
 * Gives Moxy the general support screen's view state for TroubleshootingSupportPresenter, so both
 * share its command recording.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import com.jalvenor.melchemistry.ui.support.`Support$View$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TroubleshootingSupportPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `Support$View$$State`()

}

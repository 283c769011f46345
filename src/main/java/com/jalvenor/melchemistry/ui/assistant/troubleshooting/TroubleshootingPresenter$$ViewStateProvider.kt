/*
 * Returns a new `Troubleshooting$View$$State` to Moxy whenever the troubleshooting presenter needs
 * a view state to replay.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TroubleshootingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `Troubleshooting$View$$State`()
    }
}

/*
 * Gives Moxy a new AssistantModule view state for each AssistantPresenter, which records and
 * replays view commands.
 */
package com.jalvenor.melchemistry.ui.assistant

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AssistantPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AssistantModule$View$$State`()
    }
}

/*
 * Gives Moxy a new `TakePhotoCongratulations$View$$State` whenever the congratulations presenter
 * needs a view state to keep its commands.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TakePhotoCongratulationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TakePhotoCongratulations$View$$State`()
}

/*
 * Gives the presenter framework a new view state object for the reminder time view each time one
 * is requested.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ReminderSelectTimePresenter$$ViewStateProvider`
    :
    ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ReminderSelectTime$View$$State`()
    }
}

/*
 * View state with nothing to record, since the view declares no commands.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import moxy.viewstate.MvpViewState

open class `AuthCodeLearnMore$View$$State` : MvpViewState<AuthCodeLearnMore.View>(),
    AuthCodeLearnMore.View

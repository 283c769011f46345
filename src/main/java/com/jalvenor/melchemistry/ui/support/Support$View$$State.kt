package com.jalvenor.melchemistry.ui.support

import moxy.viewstate.MvpViewState

/**
 * Support.View has no commands, so there is nothing to record or replay.
 */
open class `Support$View$$State` : MvpViewState<Support.View>(), Support.View

package com.jalvenor.melchemistry.ui.vr

import moxy.viewstate.MvpViewState

/**
 * Vr.View has no commands, so the state is empty.
 */
open class `Vr$View$$State` : MvpViewState<Vr.View>(), Vr.View

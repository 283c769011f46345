package com.jalvenor.melchemistry.ui.forceupdate

import moxy.viewstate.MvpViewState

/**
 * The view has no commands, so the state is empty.
 */
open class `ForceUpdate$View$$State` : MvpViewState<ForceUpdate.View>(),
    ForceUpdate.View

package com.jalvenor.melchemistry.ui.vr.signin

import moxy.viewstate.MvpViewState

/**
 * VrSignIn.View has no commands, so the state is empty.
 */
open class `VrSignIn$View$$State` : MvpViewState<VrSignIn.View>(), VrSignIn.View

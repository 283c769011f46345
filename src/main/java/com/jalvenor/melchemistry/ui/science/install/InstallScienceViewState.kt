/*
 * View state for InstallScience.View; it adds no commands of its own.
 */
package com.jalvenor.melchemistry.ui.science.install

import moxy.viewstate.MvpViewState

open class `InstallScience$View$$State` : MvpViewState<InstallScience.View>(),
    InstallScience.View

/*
 * Tells Moxy to back CodeScannerPresenter with a new CodeScanner view state on each request.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CodeScannerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CodeScanner$View$$State`()
    }
}

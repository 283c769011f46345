/*
 * Tells Moxy to back QrNotRecognizedPresenter with a new QrNotRecognized view state whenever one
 * is requested.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `QrNotRecognizedPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `QrNotRecognized$View$$State`()
    }
}

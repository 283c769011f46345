/*
 * Finishes the not-recognized screen with true when manual entry is chosen; the view decides what
 * that flag means.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class QrNotRecognizedPresenter(
    resources: Resources,
    analytics: AnalyticManager
) : QrNotRecognized.Presenter(resources, analytics) {

    override fun manuallyTapped() {
        view.finish(true)
    }
}

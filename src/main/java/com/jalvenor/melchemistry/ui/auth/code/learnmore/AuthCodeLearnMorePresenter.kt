/*
 * Maps the two taps onto router closes: OK closes with dontHave false, while don't-have first
 * sends an analytics event and then closes with true.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class AuthCodeLearnMorePresenter(
    resources: Resources,
    analytics: AnalyticManager
) : AuthCodeLearnMore.Presenter(resources, analytics) {

    override fun okClicked() {
        router.close(false)
    }

    override fun dontHaveClicked() {
        analytics.event("dontHaveMegapackTapped").send()
        router.close(true)
    }
}

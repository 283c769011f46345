/*
 * Closes the signed-in view when OK is clicked and adds no other behaviour to its base presenter.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class AuthSignedInPresenter(
    resources: Resources,
    analytics: AnalyticManager
) : AuthSignedIn.Presenter(resources, analytics) {

    override fun okClicked() {
        view.close()
    }
}

/*
 * Signs out through AuthManager and closes the view with true, or closes with false on cancel, so
 * the flag tells whether sign-out happened.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import moxy.InjectViewState

@InjectViewState
class AuthLogoutPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager
) : AuthLogout.Presenter(resources, analytics) {

    override fun logOutClicked() {
        auth.signOut()
        view.close(true)
    }

    override fun cancelClicked() {
        view.close(false)
    }
}

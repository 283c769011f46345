/*
 * Turns the options passed to the login screen into view calls. On first view attach it walks
 * options.methods and requests one page per entry. Every page gets the same defaultEmail and
 * completionLink, so a link given to the screen is carried by whichever method the user completes.
 */
package com.jalvenor.melchemistry.ui.auth.login

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.login.password.AuthLoginPassword
import moxy.InjectViewState

@InjectViewState
class AuthLoginPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val options: AuthLogin.Options
) : AuthLogin.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // List order sets page order. An empty list adds no pages, and a repeated method adds a
        // second page of the same kind.
        for (method in options.methods) {
            when (method) {
                AuthLogin.Method.Email -> {
                    view.addEmailMethod(
                        AuthLoginEmail.Options(false, AuthLoginEmail.Title.None,
                            options.defaultEmail, completionLink = options.completionLink)
                    )
                }
                AuthLogin.Method.Password -> {
                    view.addPasswordMethod(
                        AuthLoginPassword.Options(false, false,
                            options.defaultEmail, options.completionLink)
                    )
                }
                AuthLogin.Method.Code -> {
                    view.addCodeMethod(
                        AuthCode.Options(false, false, options.completionLink)
                    )
                }
            }
        }
    }
}

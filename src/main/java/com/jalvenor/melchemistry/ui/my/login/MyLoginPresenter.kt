/*
 * Supplies the login tab's title and picks the login form once, on first view attach: code login
 * when china.isProbablyChina() is true, otherwise email login.
 */
package com.jalvenor.melchemistry.ui.my.login

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.china.ChinaManager

import moxy.InjectViewState

@InjectViewState
class MyLoginPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val china: ChinaManager
): MyLogin.Presenter(resources, analytics) {

    override fun getTitle(): String {
        return resources.getString(R.string.title_my_mel)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Later views get this same choice replayed from the view state.
        if (china.isProbablyChina()) {
            view.showLoginByCode()
        } else {
            view.showLoginByEmail()
        }
    }
}

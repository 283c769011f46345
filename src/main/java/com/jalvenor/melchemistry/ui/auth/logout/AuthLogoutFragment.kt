/*
 * Renders the logout confirmation layout and sends the close and logout button taps to
 * AuthLogoutPresenter. The presenter answers through close(completed), which the fragment turns
 * into the host activity's result.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import android.app.Activity
import android.os.Bundle
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthLogoutFragment : BaseFragment(), AuthLogout.View {
    @InjectPresenter
    lateinit var presenter: AuthLogoutPresenter

    @ProvidePresenter
    fun providePresenter() = AuthLogoutPresenter(resources, core.analytics, core.auth)

    override fun provideLayout(): Int = R.layout.fr_auth_logout

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() is already set once onViewCreated runs, so the !! does not fail here.
        getView()!!.findViewById<Button>(R.id.vCloseButton).setOnClickListener { presenter.cancelClicked() }
        getView()!!.findViewById<Button>(R.id.vLogoutButton).setOnClickListener { presenter.logOutClicked() }
    }

    override fun close(completed: Boolean) {
        // The cast needs AuthLogoutActivity as host. completed true gives RESULT_OK and false
        // gives RESULT_CANCELED, so the caller can tell a logout from a cancel.
        val activity = activity as AuthLogoutActivity
        if (completed) activity.setResult(Activity.RESULT_OK)
        else activity.setResult(Activity.RESULT_CANCELED)
        activity.close()
    }
}

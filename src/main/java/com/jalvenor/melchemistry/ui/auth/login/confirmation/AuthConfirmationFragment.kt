/*
 * Drives the login confirmation screen. It switches between progress, success and error panels as
 * the Moxy presenter calls the View methods. The presenter is built from core services and an
 * Options object read from the fragment arguments. Navigation is supplied as an
 * AuthConfirmationRouter wrapping this fragment.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import android.os.Bundle
import android.view.View

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import kotlinx.android.synthetic.main.fr_auth_confirmation.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthConfirmationFragment : BaseFragment(), AuthConfirmation.View,
        AuthConfirmation.RouterProvider {

    @InjectPresenter
    lateinit var presenter: AuthConfirmationPresenter

    private lateinit var maxWidthController: MaxWidthController

    /**
     * Moxy calls this through the generated binder when it needs a new presenter, and the options
     * are read from the fragment arguments under the key "options".
     */
    @ProvidePresenter
    fun providePresenter() =
            AuthConfirmationPresenter(
                    resources,
                    core.analytics,
                    core.auth,
                    core.preferences,
                    app.deepLinks,
                    BundleUtils.getExtra<AuthConfirmation.Options>("options", arguments)
            )

    override fun provideRouter(): AuthConfirmation.Router =
            AuthConfirmationRouter(this, app.deepLinks)

    override fun provideLayout() =
            R.layout.fr_auth_confirmation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(this)
        // Closing through the toolbar is handled exactly like pressing the done button.
        ToolbarUtils.setHomeEnabled(this) {
            presenter.doneClicked()
        }
        ToolbarUtils.setNavigationIcon(this, R.drawable.ic_close_accent)

        vDoneButton.setOnClickListener {
            presenter.doneClicked()
        }

        vResendButton.setOnClickListener {
            presenter.resendClicked()
        }

        // Limits the width of the scroll content's children to 600dp, converted to pixels; the
        // children are taken as a list at this point.
        maxWidthController = MaxWidthController(
                vScrollContent,
                vScrollContent.children.toList(),
                MaxWidthController.Options(Dp.toPx(600))
        )
        maxWidthController.attach()
    }

    /**
     * Each state method shows exactly one of the three containers and hides the other two, so the
     * panels never overlap.
     */
    override fun showProgress() {
        vProgressContainer.visibility = View.VISIBLE
        vDoneContainer.visibility = View.GONE
        vErrorContainer.visibility = View.GONE
    }

    override fun showSuccess() {
        vProgressContainer.visibility = View.GONE
        vDoneContainer.visibility = View.VISIBLE
        vErrorContainer.visibility = View.GONE
    }

    override fun showError(error: String) {
        vProgressContainer.visibility = View.GONE
        vDoneContainer.visibility = View.GONE
        vErrorContainer.visibility = View.VISIBLE
        // The presenter's error text is inserted into a localized message rather than shown on its
        // own.
        vErrorLabel.text = getString(R.string.auth_error_login_later, error)
    }
}

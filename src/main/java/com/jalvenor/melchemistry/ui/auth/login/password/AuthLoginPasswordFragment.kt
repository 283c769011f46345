/*
 * Runs the email-and-password sign-in screen as a Moxy view. Input from the user goes to
 * AuthLoginPasswordPresenter, and the presenter sends state back through the
 * AuthLoginPassword.View methods below. The presenter is built from the "options" parcelable in
 * the fragment arguments plus core services. Navigation goes through the AuthLoginPasswordRouter
 * that provideRouter creates. Both controllers are created in onViewCreated, so onResume and the
 * progress methods rely on it having run first. While a request runs, showProgress locks both
 * fields and swaps the done button for a spinner, and hideProgress undoes this.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import android.os.Bundle
import android.view.View

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Buttons
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.children

import kotlinx.android.synthetic.main.fr_auth_login_password.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthLoginPasswordFragment : BaseFragment(), AuthLoginPassword.View,
    AuthLoginPassword.RouterProvider, AuthLogin.BackPressedSupport {

    @InjectPresenter
    lateinit var presenter: AuthLoginPasswordPresenter

    private lateinit var editTextWidgetsController: EditTextWidgetsController
    private lateinit var maxWidthController: MaxWidthController

    @ProvidePresenter
    fun providePresenter(): AuthLoginPasswordPresenter {
        // If the arguments or their "options" entry are missing, this fails at once with
        // IllegalArgumentException, because the presenter cannot be built without them.
        val options: AuthLoginPassword.Options = arguments?.getParcelable<AuthLoginPassword.Options>("options")
            ?: throw IllegalArgumentException()
        val resources = resources
        val analytics = getCore().analytics
        val auth = getCore().auth
        val preferences = getCore().preferences
        val deepLinks = getApp().deepLinks
        return AuthLoginPasswordPresenter(
            resources,
            analytics,
            auth,
            preferences,
            deepLinks,
            options
        )
    }

    override fun provideRouter(): AuthLoginPasswordRouter {
        return AuthLoginPasswordRouter(
            fragment = this,
            deepLinks = getApp().deepLinks
        )
    }

    override fun provideLayout(): Int = R.layout.fr_auth_login_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each change sends the field's full current text rather than a difference, so the
        // presenter receives the latest value every time.
        vEmailEdit.addOnChangeListener {
            presenter.emailChanged(vEmailEdit.text)
        }
        vPasswordEdit.addOnChangeListener {
            presenter.passwordChanged(vPasswordEdit.text)
        }
        vEmailEdit.setOnEndButtonClickedListener {
            presenter.clearEmailClicked()
        }
        vPasswordEdit.setOnEndButtonClickedListener {
            presenter.revealPasswordClicked()
        }
        vDoneButton.setOnClickListener {
            presenter.doneClicked()
        }
        vOtherWaysButton.setOnClickListener {
            presenter.useAnotherWayClicked()
        }
        // The controller's done callback goes through the same presenter call as tapping the done
        // button.
        editTextWidgetsController = EditTextWidgetsController(
            vScroll,
            listOf(
                vEmailEdit,
                vPasswordEdit
            )
        ).also { controller ->
            controller.onDoneListener = {
                presenter.doneClicked()
            }
        }

        vDoneButton.text = getString(
            R.string.auth_email_sign_in
        )

        // The content is capped at 600 dp, converted to pixels for the current screen density.
        val options = MaxWidthController.Options(
            Dp.toPx(600)
        )

        maxWidthController = MaxWidthController(
            vScrollContent,
            vScrollContent.children.toList(),
            options
        ).apply {
            // The children are copied into a list once, here, so views added to vScrollContent
            // later are not part of the width control.
            attach()
        }
    }

    override fun changeEmail(email: String) {
        vEmailEdit.text = email
    }

    override fun changeEmailClearEnabled(enabled: Boolean) {
        vEmailEdit.setEndButtonVisible(enabled)
    }

    override fun changePassword(password: String?) {
        // A null password clears the field.
        vPasswordEdit.text = password ?: ""
    }

    override fun changeDoneEnabled(enabled: Boolean) {
        vDoneButton.isEnabled = enabled
    }

    override fun showError(text: String) {
        vErrorLabel.visibility = View.VISIBLE
        vErrorLabel.text = text
    }

    override fun clearError() {
        vErrorLabel.visibility = View.GONE
    }

    override fun showProgress() {
        // Both the controller and the fields themselves are disabled, so the inputs cannot be
        // changed while the request runs.
        editTextWidgetsController.disable()

        vEmailEdit.isEnabled = false
        vPasswordEdit.isEnabled = false

        Buttons.showProgress(
            vDoneButton,
            vProgress
        )
    }

    override fun hideProgress(continueEdit: Boolean) {
        vEmailEdit.isEnabled = true
        vPasswordEdit.isEnabled = true

        Buttons.showButton(
            vDoneButton,
            vProgress
        )

        // The controller is re-enabled after the fields are, and continueEdit is passed to it
        // unchanged.
        editTextWidgetsController.enable(continueEdit)
    }

    override fun togglePasswordReveal() {
        vPasswordEdit.isPasswordRevealed = !vPasswordEdit.isPasswordRevealed
    }

    override fun onResume() {
        super.onResume()

        // Focus is requested on every resume, including when the user comes back from another
        // screen.
        editTextWidgetsController.requestFocus()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun updateAnotherWayButtonVisibility(visible: Boolean) {
        vOtherWaysButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateTitleVisibility(visible: Boolean) {
        vTitleLabel.visibility = if (visible) View.VISIBLE else View.GONE
    }

}

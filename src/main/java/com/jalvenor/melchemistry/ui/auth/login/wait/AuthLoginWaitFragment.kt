/*
 * Screen for an email sign-in wait: it shows the address taken from the "email" argument, lets the
 * user open a mail client, resend, or type a code, and sends each of these actions to
 * AuthLoginWaitPresenter. The presenter drives the screen back through the View methods, which
 * toggle visibility, errors, enabled state and progress. Moxy creates the presenter through
 * providePresenter and keeps it injected in presenter. The two controllers are lateinit and are
 * only assigned in onViewCreated, so showProgress and hideProgress must not run before the view
 * exists.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Buttons
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthLoginWaitFragment : BaseFragment(), AuthLoginWait.View, AuthLoginWait.RouterProvider {

    @InjectPresenter
    lateinit var presenter: AuthLoginWaitPresenter

    private lateinit var editTextWidgetsController: EditTextWidgetsController

    private lateinit var maxWidthController: MaxWidthController

    override fun provideLayout(): Int {
        return R.layout.fr_auth_login_wait
    }

    @ProvidePresenter
    fun providePresenter(): AuthLoginWaitPresenter {
        // Throws if the fragment was created without an "email" string in its arguments, so
        // whoever opens this screen must supply it.
        val email = arguments?.getString("email") ?: throw IllegalArgumentException()
        return AuthLoginWaitPresenter(
            resources,
            core.analytics,
            core.auth,
            core.preferences,
            core.clock,
            app.deepLinks,
            email
        )
    }

    /**
     * Builds a router tied to this fragment, with the app's external routing for mail-client
     * actions.
     */
    override fun provideRouter(): AuthLoginWait.Router {
        return AuthLoginWaitRouter(
            this,
            app.externalRouting
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(this, getString(R.string.auth_confirmation_title))
        // The toolbar's home button closes the screen with its exit transition instead of going
        // back through the presenter.
        ToolbarUtils.setHomeEnabled(this) {
            finishAfterTransition()
        }

        requireView().findViewById<Button>(R.id.vOpenEmailClientButton).setOnClickListener {
            presenter.openEmailClientClicked()
        }
        requireView().findViewById<Button>(R.id.vResendButton).setOnClickListener {
            presenter.resendClicked()
        }
        requireView().findViewById<Button>(R.id.vSignInByCodeButton).setOnClickListener {
            presenter.signInByCodeClicked()
        }

        requireView().findViewById<EditTextWidget>(R.id.vEmailCodeEdit).addOnChangeListener {
            presenter.emailCodeChanged(it)
        }

        // The controller manages the single code field inside the scroll view; pressing done on it
        // goes to presenter.doneClicked.
        editTextWidgetsController = EditTextWidgetsController(
            requireView().findViewById<NestedScrollView>(R.id.vScroll),
            listOf(requireView().findViewById<EditTextWidget>(R.id.vEmailCodeEdit))
        )
        editTextWidgetsController.onDoneListener = {
            presenter.doneClicked()
        }

        // Caps the content column at 600 dp, converted to pixels. The child list is copied once
        // here, so views added to vScrollContent later are not covered.
        maxWidthController = MaxWidthController(
            requireView().findViewById<LinearLayout>(R.id.vScrollContent),
            requireView().findViewById<LinearLayout>(R.id.vScrollContent).children.toList(),
            MaxWidthController.Options(Dp.toPx(600))
        )
        maxWidthController.attach()
    }

    override fun showEmail(email: String) {
        requireView().findViewById<TextView>(R.id.vEmailLabel).text = email
    }

    /**
     * The resend button and the resend label are shown one at a time: this hides the button and
     * shows the text, and showResendButton reverses that.
     */
    override fun showResendText(text: String) {
        requireView().findViewById<Button>(R.id.vResendButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.vResendTextLabel).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.vResendTextLabel).text = text
    }

    override fun showResendButton() {
        requireView().findViewById<Button>(R.id.vResendButton).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.vResendTextLabel).visibility = View.GONE
    }

    override fun hideError() {
        requireView().findViewById<TextView>(R.id.vErrorLabel).visibility = View.GONE
        requireView().findViewById<EditTextWidget>(R.id.vEmailCodeEdit).setError(null)
    }

    /**
     * The error goes either inline on the code field or into the separate label, never both;
     * hideError clears both places, so it undoes either choice.
     */
    override fun showError(text: String, showInEditWidget: Boolean) {
        if (showInEditWidget) {
            requireView().findViewById<EditTextWidget>(R.id.vEmailCodeEdit).setError(text)
        } else {
            requireView().findViewById<TextView>(R.id.vErrorLabel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.vErrorLabel).text = text
        }
    }

    override fun changeOpenEmailButtonVisibility(visible: Boolean) {
        requireView().findViewById<Button>(R.id.vOpenEmailClientButton).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun changeSignInByCodeEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.vSignInByCodeButton).isEnabled = enabled
    }

    /**
     * Locks the code field and every button, then swaps the sign-in button for the progress bar;
     * needs editTextWidgetsController, so it only works after onViewCreated.
     */
    override fun showProgress() {
        editTextWidgetsController.disable()
        requireView().findViewById<EditTextWidget>(R.id.vEmailCodeEdit).isEnabled = false
        requireView().findViewById<Button>(R.id.vOpenEmailClientButton).isEnabled = false
        requireView().findViewById<Button>(R.id.vResendButton).isEnabled = false
        Buttons.showProgressOutline(
            requireView().findViewById<Button>(R.id.vSignInByCodeButton),
            requireView().findViewById<ProgressBar>(R.id.vProgress)
        )
    }

    /**
     * Reverses showProgress step by step; continueEdit is passed as is to the controller's enable
     * call.
     */
    override fun hideProgress(continueEdit: Boolean) {
        requireView().findViewById<EditTextWidget>(R.id.vEmailCodeEdit).isEnabled = true
        requireView().findViewById<Button>(R.id.vOpenEmailClientButton).isEnabled = true
        requireView().findViewById<Button>(R.id.vResendButton).isEnabled = true
        Buttons.showButtonOutline(
            requireView().findViewById<Button>(R.id.vSignInByCodeButton),
            requireView().findViewById<ProgressBar>(R.id.vProgress)
        )
        editTextWidgetsController.enable(continueEdit)
    }
}

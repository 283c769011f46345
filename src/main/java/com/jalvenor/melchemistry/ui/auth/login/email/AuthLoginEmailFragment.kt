/*
 * Runs the email login screen: user input goes to AuthLoginEmailPresenter, and the presenter
 * pushes state back through the AuthLoginEmail.View methods below. The presenter is built from the
 * "options" argument. onViewCreated wires the listeners and creates the edit, width and keyboard
 * controllers, so any View method that touches them needs the view to exist. showProgress locks
 * editing while a request runs, and hideProgress gives it back.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import android.os.Bundle
import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.keyboard.KeyboardController
import com.jalvenor.melchemistry.ui.common.scroll.ScrollToTopSupport
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Buttons
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.view.Layouts
import kotlinx.android.synthetic.main.fr_auth_login_email.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthLoginEmailFragment : BaseFragment(),
    AuthLoginEmail.View,
    AuthLoginEmail.RouterProvider,
    AuthLogin.BackPressedSupport,
    ScrollToTopSupport {

    /**
     * Set through the presenter binder's bind; because it is lateinit, reading it before binding
     * throws.
     */
    @InjectPresenter
    lateinit var presenter: AuthLoginEmailPresenter

    @ProvidePresenter
    fun providePresenter(): AuthLoginEmailPresenter {
        // If there are no arguments or no "options" entry, a default Options() is used, so the
        // screen still opens without arguments.
        val options = arguments?.getParcelable<AuthLoginEmail.Options>("options")
            ?: AuthLoginEmail.Options()

        return AuthLoginEmailPresenter(
            resources = resources,
            analytics = core.analytics,
            auth = core.auth,
            preferences = core.preferences,
            deepLinks = app.deepLinks,
            options = options
        )
    }

    /**
     * Each call builds a new router that holds this fragment.
     */
    override fun provideRouter(): AuthLoginEmailRouter {
        return AuthLoginEmailRouter(
                fragment = this,
                deepLinks = app.deepLinks
        )
    }

    override fun provideLayout(): Int =
        R.layout.fr_auth_login_email

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter gets the whole current text on each change, not only the part that
        // changed.
        vEmailEdit.addOnChangeListener {
            presenter.emailChanged(vEmailEdit.text)
        }

        vEmailEdit.setOnEndButtonClickedListener {
            presenter.clearEmailClicked()
        }

        vDoneButton.setOnClickListener {
            presenter.doneClicked()
        }

        vOtherWaysButton.setOnClickListener {
            presenter.useAnotherWayClicked()
        }

        editTextWidgetsController = EditTextWidgetsController(
            scroll = vScroll,
            widgets = listOf(vEmailEdit)
        )

        // The IME done action takes the same path as tapping the done button.
        editTextWidgetsController.onDoneListener = {
            presenter.doneClicked()
        }

        // Limits the children of vScrollContent to 600 dp, converted to pixels. The child list is
        // copied here, so views added later are not limited.
        maxWidthController = MaxWidthController(
            root = vScrollContent,
            children = vScrollContent.children.toList(),
            options = MaxWidthController.Options(
                commonMaxWidth = Dp.toPx(600)
            )
        ).apply {
            attach()
        }

        keyboardController = KeyboardController(
            activity = requireActivity()
        ).apply {
            keyboardHeightChanged = {
                updateKeyboardSpace()
            }
            attach()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The keyboard controller is given the activity, which outlives this view, so it is
        // detached here to stop resize callbacks reaching views that are gone.
        keyboardController.detach()
    }

    override fun changeEmail(email: String) {
        vEmailEdit.text = email
    }

    override fun changeEmailClearEnabled(enabled: Boolean) {
        vEmailEdit.setEndButtonVisible(enabled)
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
        // Locks both the controller and the field, and swaps vDoneButton for the vProgress
        // indicator while a request is running.
        editTextWidgetsController.disable()

        vEmailEdit.isEnabled = false
        Buttons.showProgress(vDoneButton, vProgress)
    }

    override fun hideProgress(continueEdit: Boolean) {
        vEmailEdit.isEnabled = true
        Buttons.showButton(vDoneButton, vProgress)

        // The field is enabled again before the controller gets continueEdit, so the presenter
        // decides whether editing carries on after the request.
        editTextWidgetsController.enable(continueEdit)
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, including a return from another screen, not only the first
        // display.
        presenter.resumed()
    }

    override fun updateAnotherWayButtonVisibility(visible: Boolean) {
        vOtherWaysButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateTitle(title: AuthLoginEmail.Title) {
        // There are three layouts. None hides the image and both titles. Normal shows only the
        // first title. Long shows the image and the second title and switches the body to
        // auth_email_text_2.
        when (title) {
            AuthLoginEmail.Title.None -> {
                vImage.visibility = View.GONE
                vTitleLabel.visibility = View.GONE
                vTitleLabel2.visibility = View.GONE
                vTextLabel.text = getString(R.string.auth_email_text)
            }

            AuthLoginEmail.Title.Normal -> {
                vImage.visibility = View.GONE
                vTitleLabel.visibility = View.VISIBLE
                vTitleLabel2.visibility = View.GONE
                vTextLabel.text = getString(R.string.auth_email_text)
            }

            AuthLoginEmail.Title.Long -> {
                vImage.visibility = View.VISIBLE
                vTitleLabel.visibility = View.GONE
                vTitleLabel2.visibility = View.VISIBLE
                vTextLabel.text = getString(R.string.auth_email_text_2)
            }
        }
    }

    override fun requestKeyboard() {
        // The keyboard is asked for by giving focus through the edit controller, not by calling
        // the field directly.
        editTextWidgetsController.requestFocus()
    }

    private lateinit var keyboardController: KeyboardController

    private lateinit var editTextWidgetsController: EditTextWidgetsController

    private lateinit var maxWidthController: MaxWidthController

    // Keeps room below the content for the on-screen keyboard.
    private fun updateKeyboardSpace() {
        // The spacer height is set straight from the controller's pixel value, so the spacer grows
        // and shrinks with the keyboard.
        val keyboardHeight = keyboardController.getKeyboardHeight()
        Layouts.setHeightPx(vKeyboardSpace, keyboardHeight)
    }

    override fun isScrolledToTop(): Boolean {
        return Scrolls.isScrolledToTop(vScroll)
    }

    /**
     * Returning false leaves back handling to the caller; this screen adds nothing of its own.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}

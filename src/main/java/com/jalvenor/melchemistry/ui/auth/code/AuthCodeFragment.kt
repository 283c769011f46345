/*
 * Runs the sign-in-by-code screen as a passive view. Actions on the code field and buttons go to
 * AuthCodePresenter, which then drives the screen through the AuthCode.View callbacks below. The
 * presenter is built from the "options" argument and injected before the router is created,
 * because the router takes the presenter. onViewCreated wires the listeners and attaches the width
 * and keyboard helpers, and onDestroyView detaches the keyboard helper again.
 */
package com.jalvenor.melchemistry.ui.auth.code

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.keyboard.KeyboardController
import com.jalvenor.melchemistry.ui.common.scroll.ScrollToTopSupport
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.ui.widget.text.TextWithButtonView
import com.jalvenor.melchemistry.util.Buttons
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.view.Layouts
import android.os.Bundle
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthCodeFragment : BaseFragment(),
    AuthCode.View,
    AuthCode.RouterProvider,
    ScrollToTopSupport
{
    @InjectPresenter
    lateinit var presenter: AuthCodePresenter

    private lateinit var editTextWidgetsController: EditTextWidgetsController
    private lateinit var maxWidthController: MaxWidthController
    private lateinit var keyboardController: KeyboardController

    @ProvidePresenter
    fun providePresenter(): AuthCodePresenter {
        // Throws IllegalArgumentException when the fragment was created without an "options"
        // parcelable, so callers must always put one in the arguments.
        val options: AuthCode.Options =
            arguments?.getParcelable("options") ?: throw IllegalArgumentException()

        return AuthCodePresenter(
            resources,
            core.analytics,
            core.codes,
            core.melCodes,
            app.deepLinks,
            options
        )
    }

    override fun provideRouter(): AuthCodeRouter {
        // Reads the lateinit presenter, so this only works after presenter injection has run.
        return AuthCodeRouter(this, app.camera, app.deepLinks, presenter)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_auth_code
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scroll: NestedScrollView = requireView().findViewById(R.id.vScroll)

        editTextWidgetsController = EditTextWidgetsController(
            scroll,
            listOf(
                requireView().findViewById(R.id.vCodeEdit)
            )
        )
        // The keyboard Done action does the same as the sign-in button, and every edit sends a
        // fresh model snapshot so the presenter can check it again.
        editTextWidgetsController.onDoneListener = { presenter.signInButtonClicked() }
        editTextWidgetsController.onAnyChangedListener = { presenter.dataChanged(makeData()) }

        requireView().findViewById<EditTextWidget>(R.id.vCodeEdit).setOnEndButtonClickedListener {
            presenter.scanCodeClicked()
        }
        // The presenter learns from this focus-change listener that the code field was tapped.
        requireView().findViewById<EditTextWidget>(R.id.vCodeEdit).addOnEditFocusChangeListener {
            presenter.codeFieldTapped()
        }

        requireView().findViewById<Button>(R.id.vSignInButton).setOnClickListener {
            presenter.signInButtonClicked()
        }

        requireView().findViewById<Button>(R.id.vNoCodeButton).setOnClickListener {
            presenter.noCodeClicked()
        }

        requireView().findViewById<TextWithButtonView>(R.id.vLearnMoreButton).setOnClickListener {
            presenter.learnMoreClicked()
        }

        // Focus is requested after the listeners are registered, so any callback it triggers
        // reaches the presenter.
        requireView().findViewById<EditTextWidget>(R.id.vCodeEdit).requestEditFocus()


        // Max width

        val maxWidthContainer: ViewGroup = requireView().findViewById(R.id.vScrollContent)
        // This is the same view as maxWidthContainer. The children list is a snapshot, so views
        // added later are not width-limited.
        val scrollContent: ViewGroup = requireView().findViewById(R.id.vScrollContent)
        val maxWidthViews = scrollContent.children.toList()

        // Content is capped at 600dp, converted to pixels for the screen density.
        val maxWidthOptions = MaxWidthController.Options(
            Dp.toPx(600)
        )
        maxWidthController = MaxWidthController(maxWidthContainer, maxWidthViews, maxWidthOptions)
        maxWidthController.attach()


        // Keyboard

        keyboardController = KeyboardController(requireActivity())
        // Each keyboard height change sets the vKeyboardSpace spacer to the keyboard height, so
        // the scroll content gains room equal to the keyboard.
        keyboardController.keyboardHeightChanged = {
            updateKeyboardSpace()
        }
        keyboardController.attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller's callback calls requireView, which throws once the view is gone, so it
        // is detached here. The next onViewCreated makes a new controller.
        keyboardController.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.resumed()
    }

    override fun showData(model: AuthCode.Model) {
        requireView().findViewById<EditTextWidget>(R.id.vCodeEdit).setText(model.code)
    }

    override fun changeSignInButtonEnabled(enabled: Boolean) {
        // Keeps the keyboard Done action and the button in the same enabled state, so the
        // presenter's check gates both ways to sign in.
        editTextWidgetsController.isDoneEnabled = enabled
        requireView().findViewById<Button>(R.id.vSignInButton).isEnabled = enabled
    }

    override fun showProgress() {
        // Editing is blocked while a request runs, and the button is swapped for the progress
        // indicator.
        editTextWidgetsController.disable()
        Buttons.showProgress(
            requireView().findViewById(R.id.vSignInButton),
            requireView().findViewById(R.id.vProgress)
        )
    }

    override fun hideProgress(continueEdit: Boolean) {
        // continueEdit is passed to the controller unchanged.
        editTextWidgetsController.enable(continueEdit)
        Buttons.showButton(
            requireView().findViewById(R.id.vSignInButton),
            requireView().findViewById(R.id.vProgress)
        )
    }

    override fun showError(error: AuthCode.ErrorModel?) {
        // A null error model, or one without codeError, passes null to the field.
        requireView().findViewById<EditTextWidget>(R.id.vCodeEdit).setError(
            error?.codeError
        )
    }

    private fun makeData(): AuthCode.Model {
        return AuthCode.Model(
            requireView().findViewById<EditTextWidget>(R.id.vCodeEdit).text
        )
    }

    override fun updateAnotherWayButtonVisibility(visible: Boolean) {
        requireView().findViewById<Button>(R.id.vNoCodeButton).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun updateTitleVisibility(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.vTitleLabel).visibility =
            if (visible) View.VISIBLE else View.GONE
        // The message text follows the title: auth_code_text when the title is shown,
        // auth_code_text_2 when it is hidden.
        if (visible) {
            requireView().findViewById<TextWithButtonView>(R.id.vLearnMoreButton).setMessageText(
                getString(R.string.auth_code_text)
            )
        }
        else
            requireView().findViewById<TextWithButtonView>(R.id.vLearnMoreButton).setMessageText(
                getString(R.string.auth_code_text_2)
            )
    }

    override fun requestKeyboard() {
        editTextWidgetsController.requestFocus()
    }

    private fun updateKeyboardSpace() {
        val keyboardHeight = keyboardController.getKeyboardHeight()
        Layouts.setHeightPx(
            requireView().findViewById(R.id.vKeyboardSpace),
            keyboardHeight)
    }

    // Backs ScrollToTopSupport by checking the position of vScroll.
    override fun isScrolledToTop(): Boolean {
        return Scrolls.isScrolledToTop(requireView().findViewById(R.id.vScroll))
    }
}

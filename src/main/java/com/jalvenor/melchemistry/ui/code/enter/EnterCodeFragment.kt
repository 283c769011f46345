/*
 * Renders the code-entry form and forwards each user action to EnterCodePresenter, which updates
 * the screen back through the View methods. Moxy injects the presenter through providePresenter,
 * which reads the "options" argument or falls back to defaults. Typing, the keyboard done action
 * and the field's end button go through EditTextWidgetsController and the field's listeners.
 * provideRouter hands the same presenter to EnterCodeRouter, so scanner results reach it. During
 * progress the controller is disabled and the unlock button is swapped for a spinner.
 */
package com.jalvenor.melchemistry.ui.code.enter

import android.os.Bundle
import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Haptics
import kotlinx.android.synthetic.main.fr_enter_code.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class EnterCodeFragment : BaseFragment(), EnterCode.View, EnterCode.RouterProvider {

    @InjectPresenter
    lateinit var presenter: EnterCodePresenter

    /**
     * Moxy's binder calls this to create the presenter. It receives the core services plus the
     * options, which default when the argument is absent.
     */
    @ProvidePresenter
    fun providePresenter(): EnterCodePresenter =
        EnterCodePresenter(
            resources,
            core.analytics,
            core.codes,
            core.repositories.experiments,
            core.images,
            core.videos,
            core.terms,
            core.melCodes,
            arguments?.getParcelable<EnterCode.Options>("options") ?: EnterCode.Options()
        )

    override fun provideLayout() = R.layout.fr_enter_code

    /**
     * The router gets the presenter as its RouterPresenter. Because the field is lateinit, the
     * presenter must already be injected when this is called.
     */
    override fun provideRouter() = EnterCodeRouter(
        this,
        app.externalRouting,
        app.camera,
        presenter
    )

    /**
     * Assigned in onViewCreated. Calling changeUnlockButtonEnabled, showProgress or hideProgress
     * before then throws, because the field is lateinit.
     */
    private lateinit var editTextWidgetsController: EditTextWidgetsController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editTextWidgetsController =
            EditTextWidgetsController(
                vScroll,
                listOf(
                    vCodeEdit
                )
            )

        // The keyboard done action takes the same path as tapping the unlock button.
        editTextWidgetsController.onDoneListener = { presenter.unlockButtonClicked() }
        // Each edit rebuilds the Model from the field's current text and passes it to the
        // presenter.
        editTextWidgetsController.onAnyChangedListener = { presenter.dataChanged(makeData()) }

        vCodeEdit.setOnEndButtonClickedListener { presenter.scanCodeClicked() }
        vCodeEdit.addOnEditFocusChangeListener { presenter.codeFieldTapped() }

        vScanQrButton.setOnClickListener { presenter.scanQrCodeClicked() }
        vUnlockButton.setOnClickListener { presenter.unlockButtonClicked() }
    }

    override fun showData(model: EnterCode.Model) {
        vCodeEdit.setText(model.code)
    }

    override fun changeUnlockButtonEnabled(enabled: Boolean) {
        // The done action and the button are switched together, so the keyboard stays in step with
        // the button's enabled state.
        editTextWidgetsController.isDoneEnabled = enabled
        vUnlockButton.isEnabled = enabled
    }

    override fun showProgress() {
        editTextWidgetsController.disable()
        // INVISIBLE keeps the button's space in the layout, so the spinner takes its place without
        // shifting the views.
        vUnlockButton.visibility = View.INVISIBLE
        vProgress.visibility = View.VISIBLE
    }

    override fun hideProgress(continueEdit: Boolean) {
        editTextWidgetsController.enable(continueEdit)
        vUnlockButton.visibility = View.VISIBLE
        vProgress.visibility = View.GONE
    }

    override fun vibrate() {
        Haptics.performOk(requireContext())
    }

    override fun showError(error: EnterCode.ErrorModel?) {
        // A null error model passes null as the field's error.
        vCodeEdit.error = error?.codeError
    }

    private fun makeData(): EnterCode.Model {
        return EnterCode.Model(
            code = vCodeEdit.text
        )
    }

}

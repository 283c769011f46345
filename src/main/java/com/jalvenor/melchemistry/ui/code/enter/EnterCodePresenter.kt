/*
 * Keeps the code field's text in model and the current error in errorModel, and updateUi redraws
 * the unlock button and the error from them after every change. A typed code is cleaned and
 * checked locally first, and only a valid one is sent to CodeManager. The result routes to the
 * unlocked experiment, sign-in or feature-unlocked screen. Scanned QR codes go through dataChanged
 * like typed text, while scanned MEL codes fetch their data and open the MEL code screen. An error
 * stays shown until the code text changes or another unlock request starts.
 */
package com.jalvenor.melchemistry.ui.code.enter

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.code.Code.UnlockResult
import com.jalvenor.melchemistry.data.code.CodeManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.melcode.MelCodeManager
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.terms.TermsManager
import com.jalvenor.melchemistry.ui.code.enter.EnterCode.ErrorModel
import com.jalvenor.melchemistry.ui.code.enter.EnterCode.Model
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

/**
 * Unlocks a typed or scanned code through CodeManager, in the shape of AuthCodePresenter.
 */
@InjectViewState
class EnterCodePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val codes: CodeManager,
    val experiments: ExperimentRepository,
    val images: ImageManager,
    val videos: VideoManager,
    val terms: TermsManager,
    val melCodes: MelCodeManager,
    val options: EnterCode.Options
) : EnterCode.Presenter(resources, analytics) {

    /**
     * Starts from the code passed in options, or from empty text, so a screen opened with a code
     * shows it prefilled.
     */
    private var model = Model(options.code ?: "")
    private var errorModel = ErrorModel()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (options.vibrateOnAppear) view.vibrate()
        view.hideProgress(false)
        view.showData(model)
        updateUi()
    }

    override fun dataChanged(model: Model) {
        // The error is cleared only when the text really changes, so a call carrying the same code
        // keeps a shown error.
        if (this.model.code != model.code) errorModel = ErrorModel()
        this.model = model
        updateUi()
    }

    override fun unlockButtonClicked() {
        analytics.event("retailUnlockButtonTapped").putString("codeField", model.code).send()

        // Validity is checked on the cleaned code, and the cleaned form is what gets sent. Only
        // the analytics event above carries the raw field text.
        val cleaned = codes.clean(model.code)
        if (!codes.isValid(cleaned)) {
            errorModel = ErrorModel(resources.getString(R.string.retail_error_invalid_code))
            updateUi()
            return
        }

        addDisposable(codes.unlockCode(cleaned)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs as the request starts, so an old error disappears before the progress
                // shows.
                errorModel = ErrorModel()
                view.showProgress()
                updateUi()
            }
            .subscribe({ result ->
                view.hideProgress(false)
                updateUi()
                when (result) {
                    is UnlockResult.ExperimentUnlocked -> router.showUnlocked(result.experiment)
                    is UnlockResult.SignedIn -> router.showSignedIn()
                    is UnlockResult.FeatureUnlocked -> router.showCodeUnlocked()
                }
            }, {
                // A BadCode failure shows the same message as a locally invalid code. Any other
                // failure shows the general error.
                errorModel = if (it is Code.Error.BadCode) {
                    ErrorModel(resources.getString(R.string.retail_error_invalid_code))
                } else {
                    ErrorModel(resources.getString(R.string.retail_error_unknown))
                }
                view.hideProgress(true)
                updateUi()
            }))
    }

    override fun scanCodeClicked() {
        analytics.event("retailQRCodeButtonTapped").send()
        router.openCodeScanner()
    }

    override fun scanQrCodeClicked() {
        // The QR button behaves exactly like the scan button, including its analytics event.
        scanCodeClicked()
    }

    override fun codeFieldTapped() {
        analytics.event("retailSetCodeFieldTapped").send()
    }

    override fun termsClicked() {
        router.showTerms(terms.getTermsLink())
    }

    override fun qrCodeScanned(code: String) {
        // Goes through dataChanged so that a newly scanned code also clears an old error. The
        // model is then pushed to the field, because the view did not type this text itself.
        dataChanged(model.copy(code = code))
        view.showData(model)
    }

    override fun melCodeScanned(code: Int) {
        addDisposable(melCodes.requestData(code)
            .subscribe({ data ->
                router.showMelCode(code, data)
            }, {
                // A failed MEL data request stays on this screen and shows the general error.
                errorModel = ErrorModel(resources.getString(R.string.retail_error_unknown))
                updateUi()
            }))
    }

    private fun updateUi() {
        // The button is enabled for any non-blank text; the code's validity is checked only on
        // tap.
        view.changeUnlockButtonEnabled(model.code.isNotNullOrBlank())
        view.showError(errorModel)
    }
}

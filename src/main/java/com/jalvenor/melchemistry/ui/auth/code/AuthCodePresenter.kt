/*
 * Runs the code-entry screen. It holds the typed code and the current error, and pushes both to
 * the view through updateUi. It also turns taps into analytics events and router calls. Signing in
 * cleans the code, checks it locally, then runs the unlock request, resolves completion deep links
 * when needed, and routes by the kind of result. Scanned QR codes go back through dataChanged,
 * while scanned numeric codes are fetched through melCodes and routed straight away.
 */
package com.jalvenor.melchemistry.ui.auth.code

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.code.Code.UnlockResult
import com.jalvenor.melchemistry.data.code.CodeManager
import com.jalvenor.melchemistry.data.melcode.MelCodeManager
import com.jalvenor.melchemistry.ui.auth.code.AuthCode.ErrorModel
import com.jalvenor.melchemistry.ui.auth.code.AuthCode.Model
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

@InjectViewState
class AuthCodePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val codes: CodeManager,
    val melCodes: MelCodeManager,
    val deepLinks: DeepLinksManager,
    val options: AuthCode.Options
) : AuthCode.Presenter(resources, analytics) {

    /**
     * The code text as last reported by the view or the scanner; the sign-in button state is
     * derived from it.
     */
    private var model = Model()
    /**
     * A null value means no error is shown.
     */
    private var errorModel: ErrorModel? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.hideProgress(false)
        view.showData(model)
        view.updateAnotherWayButtonVisibility(options.showOtherWaysButton)
        view.updateTitleVisibility(options.showTitle)
        updateUi()
    }

    override fun dataChanged(model: Model) {
        if (this.model.code != model.code) {
            // A changed code passes null as the error's first field, so a stale message stops
            // showing once the user edits. With no current error it stays null.
            errorModel = errorModel?.copy(null)
        }
        this.model = model
        view.showData(model)
        updateUi()
    }

    override fun scanCodeClicked() {
        analytics.event("retailQRCodeButtonTapped").send()
        router.openCodeScanner()
    }

    override fun signInButtonClicked() {
        analytics.event("retailUnlockButtonTapped")
            .putString("codeField", model.code)
            .send()
        // The cleaned code is used for both validation and the request. The type is read now so
        // the success handler can spot China codes without parsing again.
        val cleaned = codes.clean(model.code)
        val type = codes.parseType(cleaned)
        errorModel = validate(cleaned)

        updateUi()

        // A local validation failure has already been shown by updateUi, so no request is sent.
        if (errorModel != null) return

        addDisposable(codes
            .unlockCode(cleaned)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { result ->
                val completion =
                    if (result is UnlockResult.SignedIn && options.completionLink != null) {
                        // Deep link intents are resolved only for a sign-in that has a completion
                        // link. An empty list is the fallback value.
                        deepLinks.newIntents(options.completionLink).toSingle(listOf())
                    } else Single.just(listOf())

                // Pairs the unlock result with the intents so the subscriber gets both. For every
                // other result the list is empty.
                completion.map { result to it }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // This runs when the request starts. It clears any error and shows progress before
                // a result arrives.
                errorModel = null
                view.showProgress()
                updateUi()
            }
            .subscribe({ (result, intents) ->
                view.hideProgress(false)
                updateUi()

                if (type == Code.Type.China) {
                    analytics.event("signedInWithMegapackCode").send()
                }

                // ExperimentUnlocked, SignedIn and FeatureUnlocked each open their own screen. Any
                // other result only hides progress.
                if (result is UnlockResult.ExperimentUnlocked) {
                    router.showUnlocked(result.experiment, options.finishOnSuccess)
                } else if (result is UnlockResult.SignedIn) {
                    router.showSignedIn(intents, options.finishOnSuccess)
                } else if (result is UnlockResult.FeatureUnlocked) {
                    router.showCodeUnlocked()
                }
            }, {
                // BadCode shows the same invalid-code message as local validation. Any other
                // failure shows the generic message.
                errorModel = if (it is Code.Error.BadCode) {
                    ErrorModel(resources.getString(R.string.retail_error_invalid_code))
                } else {
                    ErrorModel(resources.getString(R.string.retail_error_unknown))
                }
                view.hideProgress(true)
                updateUi()
            }))
    }

    private fun validate(code: String): ErrorModel? {
        return when {
            !codes.isValid(code) -> ErrorModel(resources.getString(R.string.retail_error_invalid_code))
            else -> null
        }
    }

    override fun qrCodeScanned(code: String) {
        // Routing the scan through dataChanged gives it the same error clearing and button update
        // as typing.
        dataChanged(model.copy(code = code))
    }

    override fun melCodeScanned(code: Int) {
        // On success, opens the numeric code's info screen without touching the model. On failure,
        // shows the generic error.
        addDisposable(melCodes.requestData(code)
            .subscribe({ data ->
                router.showMelCode(code, data)
            }, {
                errorModel = ErrorModel(resources.getString(R.string.retail_error_unknown))
                updateUi()
            }))
    }

    override fun codeFieldTapped() {
        analytics.event("retailSetCodeFieldTapped").send()
    }

    override fun learnMoreClicked() {
        analytics.event("megapackLearnMoreTapped").send()
        router.openLearnMore()
    }

    override fun noCodeClicked() {
        analytics.event("dontHaveCodeTapped").send()
        router.showOtherSignInWays(options.completionLink)
    }

    /**
     * Same navigation as noCodeClicked but sends no analytics event. The router calls it after the
     * learn-more screen returns the don't-have choice.
     */
    override fun dontHaveSelected() {
        router.showOtherSignInWays(options.completionLink)
    }

    override fun resumed() {
        if (options.showKeyboardOnStart) {
            view.requestKeyboard()
        }
    }

    private fun updateUi() {
        // The button is enabled only for a non-blank code. For example, "  " keeps it disabled.
        view.changeSignInButtonEnabled(model.code.isNotNullOrBlank())
        view.showError(errorModel)
    }
}

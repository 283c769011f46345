/*
 * Reacts to the scanner view's results. Each scan pauses scanning and vibrates, then either
 * finishes with the raw value or continues on this screen, as the options set for each kind of
 * code. A continued QR code is cut to its last path segment, cleaned, remembered in lastQr and
 * unlocked. Invalid codes open the not-recognized screen, and failed unlocks open manual entry
 * prefilled with the code. A continued MEL code opens the MEL code screen, and resumed restarts
 * scanning after a result has paused it.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.code.CodeManager

import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

/**
 * Hands scanned codes back to the caller, or unlocks them through CodeManager like a typed code.
 */
@InjectViewState
class CodeScannerPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val codes: CodeManager,
    val options: CodeScanner.Options
) : CodeScanner.Presenter(resources, analytics) {

    /**
     * Holds the last continued QR code after cleaning, so that choosing manual entry after a scan
     * can prefill it. It is empty before any scan.
     */
    private var lastQr = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (options.vibrateOnAppear) view.vibrate()
    }

    override fun resumed() {
        view.resumeScan()
    }

    override fun closeTapped() {
        router.finishWithoutCode()
    }

    override fun manuallyTapped() {
        router.openEnterCodeWithCode("")
    }

    override fun manuallySelected() {
        router.openEnterCodeWithCode(lastQr)
    }

    override fun scannedQr(data: String) {
        view.pauseScan()
        view.vibrate()
        analytics.event("qrCodeScanned").send()

        if (options.continuationQr == CodeScanner.Continuation.Finish) {
            // Finish hands back the raw scanned text, neither trimmed nor cleaned.
            router.finishWithQrCode(data)
            return
        }

        // An app link carries the code as its last path segment (…/r/<code>).
        val code = codes.clean(data.trim().substringAfterLast('/'))
        // Stored even when invalid, so that manual entry chosen from the not-recognized screen can
        // start from it. Text without a slash is kept whole by substringAfterLast.
        lastQr = code
        if (!codes.isValid(code)) {
            router.showNotRecognized()
            return
        }

        addDisposable(codes.unlockCode(code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                when (result) {
                    is Code.UnlockResult.ExperimentUnlocked -> router.showUnlocked(result.experiment)
                    is Code.UnlockResult.SignedIn -> router.showSignedIn()
                    is Code.UnlockResult.FeatureUnlocked -> router.showCodeUnlocked()
                }
            }, {
                // Any unlock failure passes the code to the enter-code screen so it can be retried
                // by hand.
                router.openEnterCodeWithCode(code)
            }))
    }

    override fun scannedMel(data: Int) {
        view.pauseScan()
        view.vibrate()

        if (options.continuationMel == CodeScanner.Continuation.Finish) {
            router.finishWithMelCode(data)
        } else {
            router.showMelCode(data)
        }
    }
}

/*
 * Shows the camera scanner and forwards accepted QR and mel results and button taps to the
 * presenter. It also follows the presenter's pause, resume and vibrate commands. The scannerPaused
 * flag, set through pauseScan and resumeScan, filters results while the widget keeps scanning.
 * Between onStart and onStop the app-wide code reader is paused and this screen's camera is
 * running.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import android.os.Bundle
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.KEY_OPTIONS
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.Options
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.Router
import com.jalvenor.melchemistry.ui.code.scanner.widget.CodeScannerWidget
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Haptics
import kotlinx.android.synthetic.main.fr_code_scanner.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class CodeScannerFragment : BaseFragment(), CodeScanner.View, CodeScanner.RouterProvider {
    @InjectPresenter
    lateinit var presenter: CodeScannerPresenter

    /**
     * True while the presenter wants results ignored; the widget itself is still re-armed after
     * every result.
     */
    private var scannerPaused = false

    private val scannerResultHandler = object : CodeScannerWidget.ResultHandler {
        override fun handleQrResult(qrResult: Result) {
            // A result is dropped when the fragment is not resumed or is paused, and a QR result
            // is also dropped when its format is not QR_CODE.
            if (isResumed && !scannerPaused && qrResult.barcodeFormat == BarcodeFormat.QR_CODE) {
                this@CodeScannerFragment.scannedQr(qrResult.text)
            }
            // The widget is re-armed after each result, even a dropped one, as long as the
            // fragment is resumed.
            if (isResumed) {
                vScanner.resumeScan()
            }
        }

        override fun handleMelResult(result: Int) {
            if (isResumed && !scannerPaused) {
                this@CodeScannerFragment.scannedMel(result)
            }
            if (isResumed) {
                vScanner.resumeScan()
            }
        }
    }

    @ProvidePresenter
    fun providePresenter(): CodeScannerPresenter {
        // Options come from the arguments set by newFragment; without them, creating the presenter
        // throws IllegalArgumentException.
        val options = arguments?.getParcelable<Options>(KEY_OPTIONS) ?: throw IllegalArgumentException()
        return CodeScannerPresenter(
            resources = resources,
            analytics = core.analytics,
            codes = core.codes,
            options = options
        )
    }

    override fun provideRouter(): Router {
        return CodeScannerRouter(this, presenter)
    }

    override fun provideLayout(): Int = R.layout.fr_code_scanner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vManuallyButton.setOnClickListener { presenter.manuallyTapped() }
        vCloseButton.setBehavior(ClickableBehaviors.childrenAlpha())
        vCloseButton.setOnClickListener { presenter.closeTapped() }
        vScanner.setResultHandler(scannerResultHandler)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, which stops the camera and then resumes the app-wide reader, in the
        // reverse order.
        app.codeReader.pause()
        vScanner.startCamera()
    }

    override fun onResume() {
        super.onResume()
        // Scanning is re-armed before the presenter hears of the resume.
        vScanner.resumeScan()
        presenter.resumed()
    }

    override fun onStop() {
        super.onStop()
        vScanner.stopCamera()
        app.codeReader.resume()
    }

    private fun scannedQr(data: String) {
        presenter.scannedQr(data)
    }

    private fun scannedMel(data: Int) {
        presenter.scannedMel(data)
    }

    override fun vibrate() {
        Haptics.performOk(requireContext())
    }

    override fun pauseScan() {
        scannerPaused = true
    }

    override fun resumeScan() {
        scannerPaused = false
    }
}

/*
 * Sends the billing screen to an external card scanner and brings its result back. showCardScanner
 * pauses the code reader, asks for camera permission if needed and starts the scan activity.
 * onActivityResult resumes the reader and passes the scanned number and expiry to the presenter.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import android.app.Activity
import android.content.Intent

import cards.pay.paycardsrecognizer.sdk.Card
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.mel.MelCodeReaderController

class RetailSubscriptionBillingRouter(
        fragment: BaseFragment,
        private val camera: CameraController,
        private val codeReader: MelCodeReaderController,
        private val presenter: RetailSubscriptionBilling.RouterPresenter
) : FragmentRouter(fragment), RetailSubscriptionBilling.Router {

    companion object {
        /**
         * Request code 300 marks scan results in onActivityResult.
         */
        const val requestScanCard = 300
    }

    override fun showCardScanner() {
        codeReader.pause()

        val intent = ScanCardIntent.Builder(context).build()

        if (camera.isGranted()) {
            startActivityForResult(intent, requestScanCard)
        } else {
            // If permission is refused, no scan activity is started.
            camera.askPermissions(true) { isGranted ->
                if (isGranted) {
                    startActivityForResult(intent, requestScanCard)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            requestScanCard -> {
                // Resumes for any result code, including a cancelled scan.
                codeReader.resume()

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val card = data.getParcelableExtra<Card>("RESULT_PAYCARDS_CARD")
                        if (card != null) {
                            val cardNumber = card.cardNumber
                            // A missing expiry becomes an empty string, which keeps checkout
                            // disabled through the presenter's blank check.
                            val validThru = card.expirationDate ?: ""
                            presenter.cardScanned(cardNumber, validThru)
                        } else {
                            throw IllegalArgumentException()
                        }
                    } else {
                        throw IllegalArgumentException()
                    }
                }
            }
        }
    }
}

/*
 * Carries out the scanner's navigation for the presenter: it ends the activity with or without a
 * result, or opens the next screen and closes the scanner. The not-recognized screen is started
 * for a result, and an OK answer from it is passed back to the presenter as a manual-entry choice.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import android.app.Activity
import android.content.Intent
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.code.enter.EnterCode
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.Router
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.RouterPresenter
import com.jalvenor.melchemistry.ui.code.scanner.notrecognized.QrNotRecognized
import com.jalvenor.melchemistry.ui.code.unlocked.CodeUnlocked
import com.jalvenor.melchemistry.ui.retail.unlocked.RetailUnlocked

class CodeScannerRouter(
    fragment: BaseFragment,
    private val presenter: RouterPresenter
) : FragmentRouter(fragment),
    Router {

    override fun finishWithoutCode() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /**
     * Callers that started the scanner for a result read the QR text under "qrCode" with
     * RESULT_OK. finishWithMelCode uses "melCode" the same way, and finishWithoutCode returns
     * RESULT_CANCELED with no data.
     */
    override fun finishWithQrCode(code: String) {
        val intent = Intent()
        intent.putExtra("qrCode", code)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun finishWithMelCode(code: Int) {
        val intent = Intent()
        intent.putExtra("melCode", code)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun openEnterCodeWithCode(code: String) {
        startActivity(
            EnterCode.newIntent(
                context,
                EnterCode.Options(
                    false,
                    code
                )
            )
        )
        finishAfterTransition()
    }

    override fun showNotRecognized() {
        startActivityForResult(QrNotRecognized.newIntent(context), requestNotRecognized)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled answer leaves the scanner open and the presenter
        // untouched.
        if (requestCode == requestNotRecognized && resultCode == Activity.RESULT_OK) {
            presenter.manuallySelected()
        }
    }

    /**
     * Unlike the other show methods, this one and showSignedIn close the activity before starting
     * the next screen, and they use no transition.
     */
    override fun showUnlocked(experiment: Experiment) {
        activity.finish()
        startActivity(RetailUnlocked.newIntent(context, experiment))
    }

    override fun showSignedIn() {
        activity.finish()
        startActivity(AuthSignedIn.newIntent(context))
    }

    override fun showMelCode(code: Int) {
        startActivity(MelCodeInfo.newIntent(activity, code))
        finishAfterTransition()
    }

    override fun showCodeUnlocked() {
        startActivity(CodeUnlocked.newIntent(context))
        finishAfterTransition()
    }

    companion object {
        /**
         * Request code that identifies the not-recognized screen's result in onActivityResult.
         */
        private const val requestNotRecognized = 400
    }
}

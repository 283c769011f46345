/*
 * Turns presenter requests into navigation. It opens the terms link, starts the code scanner after
 * a camera permission check, and leaves the screen for the unlocked, signed-in, code-info or
 * code-unlocked screens. Scanner results come back through onActivityResult under
 * requestQrScanner. They are forwarded to the presenter as a QR string or as a mel code number.
 */
package com.jalvenor.melchemistry.ui.code.enter

import android.app.Activity
import android.content.Intent
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner
import com.jalvenor.melchemistry.ui.code.unlocked.CodeUnlocked
import com.jalvenor.melchemistry.ui.retail.unlocked.RetailUnlocked
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class EnterCodeRouter(
    fragment: BaseFragment,
    val externalRouting: ExternalRouting,
    val camera: CameraController,
    val presenter: EnterCode.RouterPresenter
) :
    FragmentRouter(fragment), EnterCode.Router {

    override fun showTerms(link: WebLink) {
        val title = context.getString(R.string.profile_button_terms)
        externalRouting.openWebLink(context, link, title)
    }

    override fun openCodeScanner() {
        val intent = CodeScanner.newIntent(
            context, CodeScanner.Options(
                continuationMel = CodeScanner.Continuation.Finish,
                continuationQr = CodeScanner.Continuation.Finish
            )
        )

        // The scanner only starts once the camera permission is granted. If the request is denied,
        // the callback gets false and nothing is launched.
        if (camera.isGranted()) {
            startActivityForResult(intent, requestQrScanner)
        } else {
            camera.askPermissions(true) {
                if (it) startActivityForResult(intent, requestQrScanner)
            }
        }
    }

    /**
     * The sheet activity is closed first, and the unlocked screen starts in the close callback.
     * The cast assumes the host activity is a BottomSheetActivity.
     */
    override fun showUnlocked(experiment: Experiment) {
        val intent = RetailUnlocked.newIntent(context, experiment)
        (activity as BottomSheetActivity).close {
            startActivity(intent)
        }
    }

    override fun showSignedIn() {
        (activity as BottomSheetActivity).close {
            val mainIntent = Main.newIntent(context).apply {
                // CLEAR_TASK together with NEW_TASK wipes the current task so Main becomes the
                // root. startActivities then stacks the signed-in screen on top of it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val authIntent = AuthSignedIn.newIntent(context)
            startActivities(arrayOf(mainIntent, authIntent))
        }
    }

    override fun showMelCode(code: Int, data: MelCodeData) {
        // Starts the code info screen, then finishes this one with its exit transition.
        startActivity(MelCodeInfo.newIntent(activity, code, data, true))
        finishAfterTransition()
    }

    override fun showCodeUnlocked() {
        startActivity(CodeUnlocked.newIntent(context))
        finishAfterTransition()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both extras are checked independently, so a result carrying both a QR string and a valid
        // mel code reports both to the presenter.
        if (requestCode == requestQrScanner && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("qrCode")?.let { presenter.qrCodeScanned(it) }
            // getIntExtra returns -1 when the extra is absent, so -1 means no mel code. The safe
            // call only guards against a null Intent.
            data?.getIntExtra("melCode", -1)?.let {
                if (it != -1) {
                    presenter.melCodeScanned(it)
                }
            }
        }
    }

    companion object {
        /**
         * The request code that links startActivityForResult to the result check in
         * onActivityResult.
         */
        const val requestQrScanner = 100
    }

}

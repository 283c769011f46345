/*
 * Carries out the presenter's navigation. Each method builds an intent for a target screen and
 * starts it from the hosting fragment. The scanner and learn-more screens are started for a
 * result. onActivityResult reads their extras and hands scanned codes, or the don't-have choice,
 * back through RouterPresenter. A successful sign-in clears the task and puts the completion
 * intents or a signed-in screen on top of the main screen.
 */
package com.jalvenor.melchemistry.ui.auth.code

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.code.learnmore.AuthCodeLearnMore
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.auth.signedin.AuthSignedIn
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner
import com.jalvenor.melchemistry.ui.code.unlocked.CodeUnlocked
import com.jalvenor.melchemistry.ui.retail.unlocked.RetailUnlocked
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager

class AuthCodeRouter(
    baseFragment: BaseFragment,
    val camera: CameraController,
    val deepLinks: DeepLinksManager,
    val presenter: AuthCode.RouterPresenter
) : FragmentRouter(baseFragment), AuthCode.Router {

    /**
     * Both continuations are set to Finish. If camera permission is missing it is requested first,
     * and a denial opens nothing.
     */
    override fun openCodeScanner() {
        val options = CodeScanner.Options(
            continuationQr = CodeScanner.Continuation.Finish,
            continuationMel = CodeScanner.Continuation.Finish)
        val intent = CodeScanner.newIntent(context, options)

        if (camera.isGranted()) {
            startActivityForResult(intent, requestQrScanner)
        } else {
            camera.askPermissions(true) { granted ->
                if (granted) {
                    startActivityForResult(intent, requestQrScanner)
                }
            }
        }
    }

    override fun showUnlocked(experiment: Experiment, finishSelf: Boolean) {
        startActivity(RetailUnlocked.newIntent(context, experiment))
        // When finishSelf is set, this screen closes after the unlocked screen is launched.
        if (finishSelf) {
            finishAfterTransition()
        }
    }

    override fun showSignedIn(completionIntents: List<Intent>, finishSelf: Boolean) {
        if (finishSelf) {
            finishAfterTransition()
        }

        val startIntents = mutableListOf(
            Main
                .newIntent(context)
                .apply {
                    // NEW_TASK with CLEAR_TASK makes Main the root of a fresh task, so the screens
                    // behind it are dropped.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
        startIntents += completionIntents
        // The signed-in screen is added only when no completion intents were resolved, for example
        // when there was no completion link.
        if (completionIntents.isEmpty()) {
            startIntents += AuthSignedIn.newIntent(context)
        }

        // Started together, the last intent ends up on top and Main stays at the bottom of the
        // stack.
        startActivities(startIntents.toTypedArray())
    }

    override fun showOtherSignInWays(completionLink: DeepLink?) {
        // Offers every login method except Code and passes the completion link on, so those flows
        // can finish at the same place.
        val options = AuthLogin.Options(AuthLogin.allMethodsExcept(AuthLogin.Method.Code),
            completionLink = completionLink)

        startActivity(AuthLogin.newIntent(context, options))
    }

    override fun openLearnMore() {
        startActivityForResult(AuthCodeLearnMore.newIntent(context), requestLearnMore)
    }

    override fun showMelCode(code: Int, data: MelCodeData) {
        startActivity(MelCodeInfo.newIntent(activity as Context, code, data, true))
    }

    override fun showCodeUnlocked() {
        startActivity(CodeUnlocked.newIntent(context))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The scanner result may carry a QR code, a numeric code, or both, and each is forwarded
        // on its own. A numeric value of -1 counts as absent.
        if (requestCode == requestQrScanner && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("qrCode")?.let { qrCode ->
                presenter.qrCodeScanned(qrCode)
            }

            val code = data?.getIntExtra("melCode", -1)
            if (code != null && code != -1) {
                presenter.melCodeScanned(code)
            }
        }

        // A missing data intent or missing extra counts as false.
        if (requestCode == requestLearnMore && resultCode == Activity.RESULT_OK
            && (data?.getBooleanExtra("dontHave", false) ?: false)
        ) {
            presenter.dontHaveSelected()
        }
    }

    companion object {
        /**
         * These request codes tell the two activity results apart in onActivityResult, so they
         * must stay distinct.
         */
        const val requestQrScanner = 100
        const val requestLearnMore = 101
    }
}

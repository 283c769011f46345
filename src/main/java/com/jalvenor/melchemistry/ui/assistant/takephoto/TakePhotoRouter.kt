/*
 * Handles navigation for the photo screen. Sign-in opens either a code-based or an email flow,
 * depending on ChinaManager. Both finish paths close the hosting BottomSheetActivity; finishTaked
 * also sets RESULT_OK with the photo under the "photo" extra. Results for SOMETHING_WRONG_REQUEST
 * are passed to the presenter as a boolean.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.DeepLink

class TakePhotoRouter(
    fragment: BaseFragment,
    val china: ChinaManager,
    val presenter: TakePhoto.RouterPresenter
) : FragmentRouter(fragment), TakePhoto.Router {

    companion object {
        private const val SOMETHING_WRONG_REQUEST = 101
    }

    override fun openSignIn(completion: DeepLink?) {
        // True goes to code sign-in and false to email; both pass the completion link on
        // unchanged.
        if (china.isProbablyChina()) {
            signInByCode(completion)
        } else {
            signInByEmail(completion)
        }
    }

    fun signInByEmail(completion: DeepLink?) {
        val options =
            AuthLoginEmail.Options(completionLink = completion)
        // Requires the fragment to be attached.
        startActivity(AuthLoginEmail.newIntent(context!!, options))
    }

    fun signInByCode(completion: DeepLink?) {
        val options = AuthCode.Options(completionLink = completion)
        startActivity(AuthCode.newIntent(context!!, options))
    }

    override fun finishCanceled() {
        // The cast requires the host to be a BottomSheetActivity; any other activity throws
        // ClassCastException.
        val activity = activity as BottomSheetActivity
        activity.close()
    }

    override fun finishTaked(photo: AssistantPhoto) {
        val activity = activity as BottomSheetActivity
        val intent = Intent()
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("photo", photo as Parcelable)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.close()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            SOMETHING_WRONG_REQUEST -> {
                // Any result other than RESULT_OK, including a cancel, is reported as false.
                val completed = resultCode == Activity.RESULT_OK
                presenter.somethingWrongCompleted(completed)
            }
        }
    }
}

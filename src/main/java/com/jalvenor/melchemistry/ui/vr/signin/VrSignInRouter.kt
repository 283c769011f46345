/*
 * Ends the sign-in sheet. The chosen VrSignIn.Result is returned as RESULT_OK under the extra key
 * "result", and then the hosting bottom sheet closes.
 */
package com.jalvenor.melchemistry.ui.vr.signin

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class VrSignInRouter(fragment: BaseFragment) : FragmentRouter(fragment), VrSignIn.Router {

    override fun finishWithSkip() {
        finishWithResult(VrSignIn.Result.Skip)
    }

    override fun finishWithSignIn() {
        finishWithResult(VrSignIn.Result.SignIn)
    }

    /**
     * The result is set before closing so the caller receives it, and the hosting activity must be
     * a BottomSheetActivity or the cast fails.
     */
    private fun finishWithResult(result: VrSignIn.Result) {
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("result", result as Parcelable)
        })
        (activity as BottomSheetActivity).close()
    }
}

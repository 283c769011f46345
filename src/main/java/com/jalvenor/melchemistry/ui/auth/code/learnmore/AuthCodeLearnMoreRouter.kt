/*
 * Finishes the learn-more sheet with RESULT_OK and a boolean dontHave extra.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import android.app.Activity
import android.content.Intent
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class AuthCodeLearnMoreRouter(
    fragment: BaseFragment
) : FragmentRouter(fragment), AuthCodeLearnMore.Router {

    override fun close(dontHave: Boolean) {
        // Set before closing so the result is in place when the host ends; the host must be a
        // BottomSheetActivity for the cast.
        activity.setResult(Activity.RESULT_OK, Intent().also {
            it.putExtra("dontHave", dontHave)
        })
        (activity as BottomSheetActivity).close()
    }
}

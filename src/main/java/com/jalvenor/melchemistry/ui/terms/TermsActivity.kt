/*
 * Hosts TermsFragment in a centered sheet that cannot be dragged or nested-scrolled and has no
 * close button, so back presses and outside taps go to the presenter rather than dismissing the
 * sheet directly.
 */
package com.jalvenor.melchemistry.ui.terms

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp

class TermsActivity : BottomSheetActivity() {

    override fun provideOptions() = Options(
        layout = Layout.Center(Dp.toPx(480)),
        closeButtonStyle = CloseButtonStyle.None
    )

    override fun provideFragment(): Fragment = TermsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDragEnabled = false
        isNestedScrollEnabled = false
    }

    /**
     * The cast assumes the sheet always shows the TermsFragment from provideFragment.
     */
    override fun onBackPressed() = (currentFragment as TermsFragment).backPressed()

    override fun onOutsideClicked() = (currentFragment as TermsFragment).backPressed()

}

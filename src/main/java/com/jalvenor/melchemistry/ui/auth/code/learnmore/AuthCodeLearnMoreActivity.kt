/*
 * Shows the learn-more fragment inside a bottom sheet with the shared default popup options; the
 * base activity obtains both through these two overrides.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class AuthCodeLearnMoreActivity : BottomSheetActivity() {

    override fun provideFragment(): AuthCodeLearnMoreFragment {
        return AuthCodeLearnMoreFragment()
    }

    override fun provideOptions(): BottomSheetActivity.Options {
        return BottomSheets.defaultPopup
    }
}

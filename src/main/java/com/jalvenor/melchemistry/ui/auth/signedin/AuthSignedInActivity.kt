/*
 * Shows AuthSignedInFragment in a bottom sheet with the default popup options; the fragment closes
 * it when the user acknowledges.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class AuthSignedInActivity : BottomSheetActivity() {
    override fun provideOptions() = BottomSheets.defaultPopup
    override fun provideFragment(): Fragment = AuthSignedInFragment()
}

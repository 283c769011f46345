/*
 * Shows the VR sign-in fragment inside a bottom sheet that uses the default popup options.
 */
package com.jalvenor.melchemistry.ui.vr.signin

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class VrSignInActivity : BottomSheetActivity() {

    override fun provideOptions(): BottomSheetActivity.Options = BottomSheets.defaultPopup

    override fun provideFragment(): VrSignInFragment = VrSignInFragment()
}

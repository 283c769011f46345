/*
 * Hosts the VR instructions screen as a bottom sheet, with the default popup options and a new
 * VrInstructionsFragment each time the base activity asks for one.
 */
package com.jalvenor.melchemistry.ui.vr.instructions

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class VrInstructionsActivity : BottomSheetActivity() {

    override fun provideOptions(): Options {
        return BottomSheets.defaultPopup
    }

    override fun provideFragment(): VrInstructionsFragment {
        return VrInstructionsFragment()
    }
}

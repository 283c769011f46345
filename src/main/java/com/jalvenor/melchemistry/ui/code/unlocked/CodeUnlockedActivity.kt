/*
 * Hosts CodeUnlockedFragment in a bottom sheet that uses the default popup options.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class CodeUnlockedActivity : BottomSheetActivity() {

    override fun provideOptions(): Options {
        return BottomSheets.defaultPopup
    }

    /**
     * A new fragment is returned on each call.
     */
    override fun provideFragment(): CodeUnlockedFragment {
        return CodeUnlockedFragment()
    }
}

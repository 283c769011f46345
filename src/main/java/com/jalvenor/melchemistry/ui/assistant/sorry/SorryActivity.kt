/*
 * Shows the apology screen as a bottom sheet, hosting the SorryFragment returned here with the
 * shared default popup options.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class SorryActivity : BottomSheetActivity() {

    override fun provideOptions(): Options {
        return BottomSheets.defaultPopup
    }

    override fun provideFragment(): SorryFragment {
        return SorryFragment()
    }
}

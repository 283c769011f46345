/*
 * Hosts RateFragment in a bottom sheet that uses the default popup options.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

class RateActivity : BottomSheetActivity() {
    override fun provideOptions(): BottomSheetActivity.Options = BottomSheets.defaultPopup

    override fun provideFragment(): BaseFragment = RateFragment()
}

/*
 * Hosts the install-VR fragment in a bottom sheet that uses the shared default popup options, with
 * no other behavior of its own.
 */
package com.jalvenor.melchemistry.ui.vr.install

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class InstallVrActivity : BottomSheetActivity() {
    override fun provideOptions(): BottomSheetActivity.Options = BottomSheets.defaultPopup

    override fun provideFragment(): InstallVrFragment = InstallVrFragment()
}

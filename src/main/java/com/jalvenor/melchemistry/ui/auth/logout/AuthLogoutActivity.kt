/*
 * Shows AuthLogoutFragment in a bottom sheet with the default popup options; the fragment sets
 * this activity's result and then closes it.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class AuthLogoutActivity : BottomSheetActivity() {
    override fun provideOptions() = BottomSheets.defaultPopup
    override fun provideFragment(): AuthLogoutFragment = AuthLogoutFragment()
}

/*
 * Hosts the settings offer as a bottom sheet with the default popup options and rebuilds the
 * fragment from the intent extras.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class OpenSettingsActivity: BottomSheetActivity() {

    override fun provideOptions(): Options = BottomSheets.defaultPopup

    override fun provideFragment(): OpenSettingsFragment {
        // Both extras are required; an intent not built through OpenSettings.newIntent fails here
        // with IllegalArgumentException.
        val title = intent.getStringExtra(OpenSettings.KEY_TITLE) ?: throw IllegalArgumentException()
        val text = intent.getStringExtra(OpenSettings.KEY_TEXT) ?: throw IllegalArgumentException()
        return OpenSettings.newFragment(title, text)
    }
}

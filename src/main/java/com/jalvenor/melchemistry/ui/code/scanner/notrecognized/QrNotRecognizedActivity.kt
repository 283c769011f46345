/*
 * Hosts the not-recognized fragment in a bottom sheet: a 344 dp centered card with 4 dp corners,
 * no close button, and a translucent theme without a status bar that differs between tablets and
 * phones.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class QrNotRecognizedActivity : BottomSheetActivity() {

    /**
     * Both sizes are converted to pixels here, so the base activity receives pixel values.
     */
    override fun provideOptions(): Options =
        Options(
            layout = Layout.Center(
                Dp.toPx(344)
            ),
            decoration = Decoration.Corners(Dp.toPx(4f)),
            closeButtonStyle = CloseButtonStyle.None
        )

    override fun provideTheme(): Int? {
        return when {
            Ui.isTablet() -> R.style.AppTheme_Translucent_Tablet_NoStatusBar
            else -> R.style.AppTheme_Translucent_NoStatusBar
        }
    }

    override fun provideFragment(): Fragment = QrNotRecognizedFragment()

}

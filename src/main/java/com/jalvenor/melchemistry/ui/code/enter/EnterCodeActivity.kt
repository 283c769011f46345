/*
 * Hosts the code-entry screen in a bottom-sheet activity. It picks the sheet's layout and
 * close-button chrome from the device form factor. It builds the content fragment from the options
 * carried in the launch intent.
 */
package com.jalvenor.melchemistry.ui.code.enter

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.CloseButtonStyle.Line
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.CloseButtonStyle.None
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.Layout.Bottom
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.Layout.Center
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.StatusBarStyle.Transparent
import com.jalvenor.melchemistry.ui.code.CodeRouter
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class EnterCodeActivity : BottomSheetActivity() {

    override fun provideOptions(): Options {
        return when {
            // Tablet is checked before landscape, so a tablet in landscape still gets the plain
            // centered sheet, without the 360 dp width or the transparent status bar.
            Ui.isTablet() -> Options(
                layout = Center(),
                closeButtonStyle = None
            )
            Ui.isLandscape() -> Options(
                layout = Center(Dp.toPx(360)),
                closeButtonStyle = None,
                statusBarStyle = Transparent
            )
            else -> Options(
                layout = Bottom(),
                closeButtonStyle = Line,
                statusBarStyle = Transparent
            )
        }
    }

    override fun provideCodeRouter(): CodeRouter? = null

    override fun provideFragment(): Fragment {
        // A missing intent or a missing "options" extra falls back to default EnterCode.Options,
        // so the fragment always receives an options object.
        val options = intent?.getParcelableExtra<EnterCode.Options>("options") ?: EnterCode.Options()
        return EnterCode.newFragment(options)
    }

}

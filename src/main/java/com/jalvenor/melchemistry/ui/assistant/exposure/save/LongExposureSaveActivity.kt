/*
 * Hosts the save fragment in a bottom sheet and picks the sheet's placement, corners and close
 * control from device class and orientation.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class LongExposureSaveActivity : BottomSheetActivity() {

    override fun provideFragment(): LongExposureSaveFragment {
        return LongExposureSaveFragment()
    }

    override fun provideOptions(): Options {
        // Tablets get a centered sheet sized 344 dp in portrait or 600 dp in landscape, with 4 dp
        // corners and no close control. Phones get a bottom-anchored sheet sized 520 or 640 dp,
        // with 16 dp corners and a line close control. Each value goes through Dp.toPx before use.
        return if (Ui.isTablet()) {
            Options(
                layout = Layout.Center(
                    if (Ui.isPortrait()) Dp.toPx(344) else Dp.toPx(600)
                ),
                decoration = Decoration.Corners(Dp.toPx(4f)),
                closeButtonStyle = CloseButtonStyle.None
            )
        } else {
            Options(
                layout = Layout.Bottom(
                    if (Ui.isPortrait()) Dp.toPx(520) else Dp.toPx(640)
                ),
                decoration = Decoration.Corners(Dp.toPx(16f)),
                closeButtonStyle = CloseButtonStyle.Line
            )
        }
    }
}

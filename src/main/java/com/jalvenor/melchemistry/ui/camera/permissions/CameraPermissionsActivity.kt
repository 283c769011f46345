/*
 * Hosts the permission fragment in a bottom sheet and picks the sheet's layout, corners and close
 * control to suit the device.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class CameraPermissionsActivity : BottomSheetActivity() {

    override fun provideFragment(): CameraPermissionsFragment {
        return CameraPermissionsFragment()
    }

    override fun provideOptions(): Options {
        // On tablets the sheet is a centred card with no close control. It is 344 dp wide in
        // portrait and 640 dp in landscape. Phones get a bottom-anchored sheet with a line-style
        // close handle. Both use a 16 dp corner radius.
        return if (Ui.isTablet()) Options(
            layout = Layout.Center(
                maxWidth = if (Ui.isPortrait()) Dp.toPx(344) else Dp.toPx(640)
            ),
            decoration = Decoration.Corners(
                radius = Dp.toPx(16f)
            ),
            closeButtonStyle = CloseButtonStyle.None
        ) else Options(
            layout = Layout.Bottom(),
            decoration = Decoration.Corners(
                radius = Dp.toPx(16f)
            ),
            closeButtonStyle = CloseButtonStyle.Line
        )
    }

}

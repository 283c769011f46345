/*
 * Hosts the details screen as a bottom sheet. provideFragment rebuilds the fragment from the
 * launching Intent's experiment and optional photo deep link. provideOptions shows a centred sheet
 * on tablets, or on phones a fullscreen sheet with rounded corners, a transparent status bar and a
 * line close button.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class ExperimentDetailsActivity : BottomSheetActivity() {

    override fun provideFragment(): Fragment {

        // Without the extra, showPhoto becomes null, which newFragment treats as no deep link.
        val showPhoto = if (intent.hasExtra(ExperimentDetails.KEY_SHOW_PHOTO)) {

            intent.getParcelableExtra<DeepLink.ShowPhoto>(ExperimentDetails.KEY_SHOW_PHOTO)

        } else {

            null
        }

        return ExperimentDetails.newFragment(
            BundleUtils.getExtra("com.jalvenor.EXPERIMENT", intent),
            showPhoto
        )
    }

    override fun provideOptions(): Options =

        if (Ui.isTablet()) {

            Options(
                layout = Layout.Center()
            )

        } else {

            // A 16 dp radius converted to pixels for the current screen density, used only by the
            // phone layout.
            val cornerRadiusPx = Dp.toPx(16f)

            Options(
                layout = Layout.Fullscreen(),
                decoration = Decoration.Corners(cornerRadiusPx),
                statusBarStyle = StatusBarStyle.Transparent,
                closeButtonStyle = CloseButtonStyle.Line
            )
        }

    /**
     * The fragment first closes an open video; otherwise Back closes the sheet.
     */
    override fun onBackPressed() {
        if (!(currentFragment as ExperimentDetailsFragment).backPressed()) super.onBackPressed()
    }
}

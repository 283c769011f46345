/*
 * Shows the retail-unlocked fragment inside a bottom sheet. It builds the fragment from the
 * experiment in the launching intent and picks the sheet's shape by device type.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class RetailUnlockedActivity : BottomSheetActivity() {

    override fun provideFragment(): Fragment {
        // A missing intent or a missing extra throws, so this activity has to be started with an
        // intent that carries the experiment, as RetailUnlocked.newIntent builds it.
        val experiment = intent?.getParcelableExtra<Experiment>("com.jalvenor.EXPERIMENT") ?: throw IllegalArgumentException()
        return RetailUnlocked.newFragment(experiment)
    }

    override fun provideOptions(): Options {
        // Tablets get a centred sheet with 4dp corners and no close button; other devices get a
        // width-capped bottom sheet with 16dp corners and a line-style close button.
        return if (Ui.isTablet()) {
            Options(
                layout = Layout.Center(),
                decoration = Decoration.Corners(Dp.toPx(4f)),
                closeButtonStyle = CloseButtonStyle.None
            )
        } else {
            // The width cap is 600dp in portrait and 1200dp in landscape, converted to pixels.
            val maxWidth = Dp.toPx(if (Ui.isPortrait()) 600 else 1200)
            Options(
                layout = Layout.Bottom(maxWidth = maxWidth),
                decoration = Decoration.Corners(Dp.toPx(16f)),
                closeButtonStyle = CloseButtonStyle.Line
            )
        }
    }
}

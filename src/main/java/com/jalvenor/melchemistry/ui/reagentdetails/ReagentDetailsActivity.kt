/*
 * Shows the reagent details fragment inside a bottom sheet, centred on tablets and fullscreen
 * below a 16 dp top margin elsewhere, with the Substance taken from the launching intent.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class ReagentDetailsActivity : BottomSheetActivity() {

  override fun provideOptions(): BottomSheetActivity.Options {
    return if (Ui.isTablet()) {
      BottomSheetActivity.Options(
        layout = BottomSheetActivity.Layout.Center()
      )
    } else {
      BottomSheetActivity.Options(
        layout = BottomSheetActivity.Layout.Fullscreen(topMargin = Dp.toPx(16)),

        closeButtonStyle = BottomSheetActivity.CloseButtonStyle.Line,

        statusBarStyle = BottomSheetActivity.StatusBarStyle.Transparent,
      )
    }
  }

  override fun provideFragment(): Fragment {
    // The cast throws unless the extra is a Substance, so start this activity through
    // ReagentDetails.newIntent, which stores it under this key.
    val substance = BundleUtils.getExtra("com.jalvenor.SUBSTANCE", intent) as Substance

    return ReagentDetails.newFragment(substance)
  }
}

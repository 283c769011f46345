/*
 * Hosts the photo fragment in a bottom sheet whose placement depends on screen size and
 * orientation, and builds that fragment from the experiment in the launch intent.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class ExperimentDetailsPhotoActivity : BottomSheetActivity() {

  override fun provideOptions(): Options {
    // Order matters here. The 7-inch portrait case must come before the plain 7-inch case, so that
    // case sees only landscape and gets a 360 dp bottom sheet. Phones in landscape get 280 dp.
    return when {
      Ui.isTablet10inch() -> BottomSheets.defaultTablet
      Ui.isTablet7inch() && Ui.isPortrait() -> BottomSheets.defaultTablet
      Ui.isTablet7inch() -> BottomSheets.defaultPhone.copy(layout = Layout.Bottom(Dp.toPx(360)))
      Ui.isPortrait() -> BottomSheets.defaultPhone
      else -> BottomSheets.defaultPhone.copy(layout = Layout.Bottom(Dp.toPx(280)))
    }
  }

  override fun provideFragment(): ExperimentDetailsPhotoFragment {

    val experiment = intent.getParcelableExtra<Experiment>("com.jalvenor.EXPERIMENT")

    // Fails fast if the activity was started without the experiment extra, which newIntent always
    // adds.
    experiment ?: throw IllegalArgumentException()

    return ExperimentDetailsPhoto.newFragment(experiment)
  }
}

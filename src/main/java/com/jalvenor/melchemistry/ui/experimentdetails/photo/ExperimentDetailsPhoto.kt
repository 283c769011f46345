/*
 * Builds the entry points for the experiment photo screen and declares its presenter and view
 * contract. newIntent and newFragment both store the experiment under the same extra key that the
 * activity and the fragment read back, so all four places must agree on that key. A retake request
 * goes back to the caller as a boolean flag in the result intent, which needRetake reads.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object ExperimentDetailsPhoto {

  /**
   * The fragment sets this result extra to true when it finishes because of a retake; callers read
   * it through needRetake.
   */
  const val KEY_RETAKE = "retake"

  fun newIntent(
    context: Context,
    experiment: Experiment
  ): Intent {
    val intent = Intent(context, ExperimentDetailsPhotoActivity::class.java)
    intent.putExtra("com.jalvenor.EXPERIMENT", experiment)
    return intent
  }

  fun newFragment(experiment: Experiment): ExperimentDetailsPhotoFragment {
    val fragment = ExperimentDetailsPhotoFragment()

    val args = Bundle()
    args.putParcelable("com.jalvenor.EXPERIMENT", experiment)
    fragment.arguments = args

    return fragment
  }

  /**
   * A missing extra counts as false, so only a result intent built by finishWithRetake means a
   * retake.
   */
  fun needRetake(intent: Intent): Boolean {
    return intent.getBooleanExtra(KEY_RETAKE, false)
  }

  abstract class Presenter(
    resources: Resources,
    analytics: AnalyticManager
  ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

  interface View : Mvp.View {

    /**
     * Only the latest call is kept in the view state, so a recreated view is redrawn with the
     * current photo and status.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePhoto(photo: AssistantPhoto?, status: PhotoUpload.Status)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateRetakeButton(visible: Boolean)

    /**
     * The skip strategy keeps no copy of this command, so it reaches only a view that is attached
     * at the moment and is never replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun finishWithRetake()
  }

  interface ViewPresenter : Mvp.ViewPresenter<View> {

    fun retakeTapped()
  }
}

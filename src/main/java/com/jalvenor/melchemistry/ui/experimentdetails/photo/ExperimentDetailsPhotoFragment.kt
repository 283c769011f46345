/*
 * Shows the experiment's photo, its upload status and a retake button, and serves as the view the
 * presenter drives. The presenter is built from core services and the experiment in the fragment
 * arguments. It then pushes updatePhoto and updateRetakeButton calls, and a retake tap is passed
 * back to it. When the presenter asks for a retake, the fragment puts a result intent on its host
 * activity and closes it, so the caller can check needRetake.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.PhotoUploadStatusFormatter
import com.jalvenor.melchemistry.ui.widget.aspect.AspectLayout
import com.jalvenor.melchemistry.util.ImageUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExperimentDetailsPhotoFragment : BaseFragment(), ExperimentDetailsPhoto.View {

  @Suppress("unused")
  @InjectPresenter
  lateinit var presenter: ExperimentDetailsPhotoPresenter

  /**
   * The presenter binder calls this when no presenter exists yet. It throws
   * IllegalArgumentException if the arguments or the experiment inside them are missing, so the
   * fragment must be created through newFragment or with the same argument key.
   */
  @Suppress("unused")
  @ProvidePresenter
  fun providePresenter(): ExperimentDetailsPhotoPresenter {

    val core = core
    val analytics = core.analytics
    val assistants = core.assistants
    val photoUpload = core.photoUpload

    val arguments = arguments
    arguments ?: throw IllegalArgumentException()

    val experiment = arguments.getParcelable<Experiment>("com.jalvenor.EXPERIMENT")
    experiment ?: throw IllegalArgumentException()

    return ExperimentDetailsPhotoPresenter(resources, analytics, assistants, photoUpload, experiment)
  }

  override fun provideLayout(): Int {
    return R.layout.fr_experiment_details_photo
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val retakeButton = requireView().findViewById<Button>(R.id.vRetakeButton)
    // Taps are passed straight to the presenter, and the fragment keeps no retake state of its
    // own.
    retakeButton.setOnClickListener { presenter.retakeTapped() }
  }

  override fun updatePhoto(photo: AssistantPhoto?, status: PhotoUpload.Status) {

    // The image and its one-line status label appear only when there is a photo; with null, both
    // are hidden.
    if (photo != null) {
      val imageContainer = requireView().findViewById<AspectLayout>(R.id.vImageContainer)
      imageContainer.visibility = View.VISIBLE

      val statusLabel = requireView().findViewById<TextView>(R.id.vStatusLabel)
      statusLabel.visibility = View.VISIBLE

      val image = requireView().findViewById<ImageView>(R.id.vImage)

      ImageUtils
          .into(image)
          .from(photo.url)
          .cacheOnlyDisk()
          .load()

      // The single-line label sits under the image and is separate from the title and text block
      // below.
      statusLabel.text = PhotoUploadStatusFormatter.formatToSingleLine(requireContext(), status)
    } else {
      val imageContainer = requireView().findViewById<AspectLayout>(R.id.vImageContainer)
      imageContainer.visibility = View.GONE

      val statusLabel = requireView().findViewById<TextView>(R.id.vStatusLabel)
      statusLabel.visibility = View.GONE
    }

    // The title and text block is decided separately from the photo, so a status description can
    // show when there is no photo, and a photo can show without a description.
    val description = PhotoUploadStatusFormatter.getDescription(requireContext(), status)
    if (description != null) {
      val statusTitle = requireView().findViewById<TextView>(R.id.vStatusTitle)
      statusTitle.visibility = View.VISIBLE
      // In the description pair, first is the title and second is the body text.
      statusTitle.text = description.first

      val statusText = requireView().findViewById<TextView>(R.id.vStatusText)
      statusText.visibility = View.VISIBLE
      statusText.text = description.second
    } else {
      val statusTitle = requireView().findViewById<TextView>(R.id.vStatusTitle)
      statusTitle.visibility = View.GONE

      val statusText = requireView().findViewById<TextView>(R.id.vStatusText)
      statusText.visibility = View.GONE
    }
  }

  override fun updateRetakeButton(visible: Boolean) {

    val retakeButton = requireView().findViewById<Button>(R.id.vRetakeButton)
    // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
    retakeButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun finishWithRetake() {

    // The cast fails if any other activity hosts this fragment, so finishing with a retake works
    // only inside ExperimentDetailsPhotoActivity.
    val activity = requireActivity() as ExperimentDetailsPhotoActivity

    val intent = Intent()
    intent.putExtra(ExperimentDetailsPhoto.KEY_RETAKE, true)
    // The result is set before the activity closes so that RESULT_OK with retake set to true is
    // delivered to the caller, where needRetake detects it.
    activity.setResult(Activity.RESULT_OK, intent)

    activity.close()
  }
}

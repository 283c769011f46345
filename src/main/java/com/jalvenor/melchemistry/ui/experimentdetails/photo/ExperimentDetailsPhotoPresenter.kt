/*
 * Shows the user's photo of one experiment with its moderation status, and a retake button when
 * the status asks for one. The upload manager's photo and status streams are combined, and each
 * pair is rendered on the main thread. A retake tap only asks the view to finish with a retake.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState

/**
 * My photo of the experiment with its moderation status; a photo that needs it can be retaken.
 */
@InjectViewState
class ExperimentDetailsPhotoPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val assistants: AssistantManager,
    private val photoUpload: PhotoUploadManager,
    private val experiment: Experiment
) : ExperimentDetailsPhoto.Presenter(resources, analytics) {

    override fun getTitle(): String = experiment.title

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Read once at attach. This local assistant photo is the fallback when the uploaded
        // photo's URL is blank; if both URLs are blank, null is shown.
        val local = assistants.getAssistantState(experiment.id)?.photo
        addDisposable(Flowable.combineLatest(photoUpload.photoFor(experiment.id), photoUpload.statusFor(experiment.id),
            BiFunction<AssistantPhoto, PhotoUpload.Status, Pair<AssistantPhoto, PhotoUpload.Status>> { p, s -> p to s })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (photo, status) ->
                val shown = photo.takeIf { it.url.isNotBlank() } ?: local?.takeIf { it.url.isNotBlank() }
                view.updatePhoto(shown, status)
                // The button follows the status alone, so it can show even when no photo is shown.
                view.updateRetakeButton(status.needRetake)
            })
    }

    override fun retakeTapped() {
        view.finishWithRetake()
    }
}

/*
 * Keeps the step's photo area in step with the experiment's uploaded photo and its status, and
 * sends every tap to the take-photo route. From the first view attach, the photo and status
 * streams are combined. Each emission stores the photo and shows either the placeholder with a
 * take button or the photo with a retake button. A photo handed back through photoTaked is stored
 * on both the parent and this presenter, shown at once, and followed by the congratulations
 * screen.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import moxy.InjectViewState

/**
 * Shows the experiment's result photo and its upload status, and opens the TakePhoto sheet to take
 * or retake it.
 */
@InjectViewState
class TakePhotoStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val images: ImageManager,
    val photoUpload: PhotoUploadManager,
    assistant: Assistant,
    step: AssistantActionStep
) : TakePhotoStep.Presenter(resources, analytics, assistant, step) {

    /**
     * Latest photo, whether from the stream or from photoTaked. It starts as EMPTY, and
     * photoTapped passes it on unless it is a stub.
     */
    private var photo: AssistantPhoto = AssistantPhoto.EMPTY
    /**
     * Set after the stream shows its first real photo, so that photo's showPhoto call always gets
     * false as its second argument.
     */
    private var photoShown = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The placeholder and take button are shown before subscribing, so the step has content
        // until the first combined emission.
        view.showPhotoPlaceholder(step.content.imageUrl.orEmpty())
        view.updateButton(TakePhotoStep.Button.TakePhoto)
        addDisposable(
            Flowable.combineLatest(
                photoUpload.photoFor(assistant.experimentId),
                photoUpload.statusFor(assistant.experimentId),
                BiFunction { photo: AssistantPhoto, status: com.jalvenor.melchemistry.data.photo.upload.PhotoUpload.Status -> photo to status }
            ).subscribe { (photo, status) ->
                val changed = photo.url != this.photo.url
                this.photo = photo
                if (photo.isStub) {
                    view.showPhotoPlaceholder(step.content.imageUrl.orEmpty())
                    view.updateButton(TakePhotoStep.Button.TakePhoto)
                } else {
                    // Example: the first real photo gives showPhoto(url, false); a later emission
                    // with a different url gives true; the same url again gives false.
                    view.showPhoto(photo.url, changed && photoShown)
                    photoShown = true
                    view.updateButton(TakePhotoStep.Button.RetakePhoto)
                }
                // Status is pushed on every emission; the second argument is true only when a
                // non-stub photo is present.
                view.updateStatus(status, !photo.isStub)
            }
        )
    }

    override fun needToShowTakePhoto(photo: AssistantPhoto?, share: Boolean?) {
        router.openTakePhoto(parent.experiment, step.orderId, photo, share)
    }

    override fun photoTapped() {
        // A stub photo is passed on as null, so the take-photo screen gets a photo only when a
        // real one exists.
        router.openTakePhoto(parent.experiment, step.orderId, photo.takeIf { !it.isStub }, null)
    }

    override fun buttonTapped() {
        // The button always opens the screen with no photo and no share flag.
        router.openTakePhoto(parent.experiment, step.orderId, null, null)
    }

    override fun photoTaked(photo: AssistantPhoto) {
        parent.photo = photo
        this.photo = photo
        view.showPhoto(photo.url, true)
        view.updateButton(TakePhotoStep.Button.RetakePhoto)
        router.openCongratulations(assistant.title)
    }
}

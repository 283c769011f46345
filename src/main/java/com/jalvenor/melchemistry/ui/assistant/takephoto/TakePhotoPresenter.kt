/*
 * Drives a photo-approval screen. It holds the current photo, checks it for a face in the
 * background, and picks the main and second buttons from the face result, the login state and the
 * last upload error. Each new photo, whether passed in or taken, resets the face flag, redraws the
 * UI and starts a face check that cancels any earlier one. Sending runs the face check again,
 * stops on a face when asked to, then queues the upload and finishes with the photo. When the user
 * is logged out, sign-in opens with a deep link that carries the photo and the auto-share choice.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.media.FaceManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.Crashes
import com.jalvenor.melchemistry.util.RxUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.InjectViewState

@InjectViewState
class TakePhotoPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager,
    val faces: FaceManager,
    val assistants: AssistantManager,
    val photoUpload: PhotoUploadManager,
    val experiment: Experiment,
    val signInCompletion: DeepLink?,
    val initialPhoto: AssistantPhoto?,
    val initialShare: Boolean
) : TakePhoto.Presenter(resources, analytics) {

    /**
     * Current photo. It is null until one is taken or passed in, and updateUi draws nothing while
     * it is null.
     */
    private var photo: AssistantPhoto? = null
    /**
     * Set by the background check and by a send that stopped on a face. When true, the buttons
     * switch to TakeAnotherPhoto and SendAnyway.
     */
    private var photoHasFace = false
    private var autoShare = false
    /**
     * Set when an upload fails and cleared when a new send subscribes; it chooses SendPhotoAgain
     * over SendPhoto.
     */
    private var error = false
    private var showAutoShare = true

    /**
     * Handle of the running background face check, so a newer check or a send can dispose of it
     * first.
     */
    private var checkFaceSubscription: Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        initialPhoto?.let { initialPhoto ->
            this.photo = initialPhoto
            checkPhotoForFace()
        }

        // The stored preference is applied first, so initialShare can only turn auto-share on,
        // never off.
        autoShare = assistants.autoSharePhotos
        showAutoShare = true

        if (initialShare) {
            autoShare = true
        }

        // With no photo this draws nothing and the camera opens instead.
        updateUi(forceReload = true)
        if (photo == null) {
            takePhoto()
        }
    }

    override fun retakeButtonTapped() {
        takePhoto()
    }

    override fun buttonTapped(button: TakePhoto.Button) {
        when (button) {
            TakePhoto.Button.SendPhoto,
            TakePhoto.Button.SendPhotoAgain -> {
                logSendPhotoTapped()
                signInOrSendPhoto(checkFace = true)
            }
            TakePhoto.Button.SignInAndSendPhoto -> {
                logSignInAndSendPhotoTapped()
                signIn()
            }
            TakePhoto.Button.TakeAnotherPhoto -> {
                takePhoto()
            }
            else -> {
            }
        }
    }

    override fun secondButtonTapped(button: TakePhoto.SecondButton) {
        when (button) {
            TakePhoto.SecondButton.Cancel -> {
                analytics.event("photoApprovalCancelTapped")
                    .putString("subscriptionProduct", experiment.productId)
                    .send()

                router.finishCanceled()
            }
            TakePhoto.SecondButton.SendAnyway -> {
                logSendPhotoTapped()
                signInOrSendPhoto(checkFace = false)
            }
            else -> {
            }
        }
    }

    override fun autoShareSwitchChanged(checked: Boolean) {
        analytics.event("photoApprovalSharePhotoAutomatically")
            .putString("allow", if (checked) "ok" else "off")
            .putString("subscriptionProduct", experiment.productId)
            .send()

        autoShare = checked
    }

    override fun somethingWrongCompleted(ok: Boolean) {
        if (ok) {
            // Relies on a photo having been set before this result arrives.
            router.finishTaked(photo!!)
        }
    }

    override fun photoTaked(photo: AssistantPhoto) {
        this.photo = photo
        // Reset so the previous photo's face result does not linger while the new check runs.
        photoHasFace = false
        updateUi(forceReload = true)
        checkPhotoForFace()
    }

    override fun photoCanceled() {
        // Closes only when nothing was ever taken; if a photo is already shown, cancelling a
        // retake keeps it.
        if (this.photo == null) {
            router.finishCanceled()
        }
    }

    private fun cancelPreviousFaceCheck() {
        RxUtils.dispose(checkFaceSubscription)
        checkFaceSubscription = null
    }

    private fun checkPhotoForFace() {
        // Disposing of the earlier check first stops a slower result for an older photo from
        // overwriting photoHasFace.
        cancelPreviousFaceCheck()

        val photo = this.photo
        if (photo == null) {
            photoHasFace = false
            updateUi(forceReload = false)
            return
        }

        val subscription = faces.checkFace(photo.url)
            .subscribe({ hasFace ->
                photoHasFace = hasFace
                updateUi(forceReload = false)
            }, { Crashes.log(it) })
        checkFaceSubscription = subscription
        // Kept in two places: in the field so it can be cancelled, and in the presenter's
        // disposables for teardown.
        addDisposable(subscription)
    }

    /**
     * A detected face wins over everything else. Otherwise a logged-out user sees
     * SignInAndSendPhoto, and a logged-in one sees SendPhoto, or SendPhotoAgain after a failed
     * upload. For example, logged in with no face and error true gives SendPhotoAgain with Cancel.
     */
    private fun updateUi(forceReload: Boolean) {
        photo?.let { photo ->
            view.showPhoto(photo.url, forceReload)

            if (photoHasFace) {
                view.showFaceMessage()
                view.updateButton(TakePhoto.Button.TakeAnotherPhoto)
                view.updateSecondButton(TakePhoto.SecondButton.SendAnyway)
            } else {
                view.hideFaceMessage()
                view.updateSecondButton(TakePhoto.SecondButton.Cancel)
                if (auth.isLoggedIn()) {
                    if (!error) {
                        view.updateButton(TakePhoto.Button.SendPhoto)
                    } else {
                        view.updateButton(TakePhoto.Button.SendPhotoAgain)
                    }
                } else {
                    view.updateButton(TakePhoto.Button.SignInAndSendPhoto)
                }
            }
            view.updateError(visible = error)
            view.updateAutoShareSwitch(visible = showAutoShare, checked = autoShare)
            view.showButton()
        }
    }

    override fun signInCompleted() {
    }

    override fun bottomSheetClosed() {
        analytics.event("photoApprovalUploadingCardSwipedDown")
            .putString("subscriptionProduct", experiment.productId)
            .send()
    }

    private fun signInOrSendPhoto(checkFace: Boolean) {
        if (auth.isLoggedIn()) {
            sendPhoto(checkFace)
        } else {
            signIn()
        }
    }

    private fun signIn() {
        // Only ExperimentDetails and Assistant links get a ShowPhoto next step. Any other value,
        // including null, opens sign-in with no completion link.
        var deepLink: DeepLink? = null
        when (signInCompletion) {
            is DeepLink.ExperimentDetails -> {
                deepLink = signInCompletion.copy(
                    nextDeepLink = DeepLink.ShowPhoto(photo = photo, sharePhotos = autoShare)
                )
            }

            is DeepLink.Assistant -> {
                deepLink = signInCompletion.copy(
                    nextDeepLink = DeepLink.ShowPhoto(photo = photo, sharePhotos = autoShare)
                )
            }

            else -> {
            }
        }

        router.openSignIn(deepLink)
    }

    private fun logSendPhotoTapped() {
        analytics.event("photoApprovalSendPhotoTapped")
            .putString("subscriptionProduct", experiment.productId)
            .send()
    }

    private fun logSignInAndSendPhotoTapped() {
        analytics.event("photoApprovalSignInAndSendTapped")
            .putString("subscriptionProduct", experiment.productId)
            .send()
    }

    private fun takePhoto() {
        photoRouter.takePhoto()
    }

    private fun sendPhoto(checkFace: Boolean) {
        // The background check is dropped because this send runs its own check and sets
        // photoHasFace itself.
        cancelPreviousFaceCheck()

        // Throws when no photo is set.
        val photo = this.photo ?: throw IllegalArgumentException()

        sendPhoto(checkFace, photo)
    }

    private fun sendPhoto(checkFace: Boolean, photo: AssistantPhoto) {
        // Marker error used to tell a detected face apart from upload failures
        val hasFaceError = object : Throwable() {}

        // The face check runs even when checkFace is false. Only checkFace and a detected face
        // together fail with the marker; otherwise defer builds and runs the upload call only
        // after the check completes.
        addDisposable(faces.checkFace(photo.url)
            .flatMapCompletable { hasFace ->
                if (checkFace && hasFace) {
                    Completable.error(hasFaceError)
                } else {
                    Completable.complete()
                }
            }
            .andThen(Completable.defer {
                photoUpload.addPhotoToUpload(
                    photo,
                    experiment.id,
                    autoShare
                )
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Clears the previous failure before the progress shows, so a retry starts with no
                // error visible.
                error = false
                view.updateError(visible = false)
                view.showProgress()
            }
            .doOnTerminate {
                // Runs on both success and error, so the button returns either way.
                view.showButton()
            }
            .subscribe({
                updateUi(forceReload = false)
                // The auto-share choice is saved only after a successful upload.
                assistants.autoSharePhotos = autoShare

                router.finishTaked(photo)
            }, { error ->
                if (error == hasFaceError) {
                    this.photoHasFace = true
                } else {
                    this.error = true
                }
                updateUi(forceReload = false)
            }))
    }

}

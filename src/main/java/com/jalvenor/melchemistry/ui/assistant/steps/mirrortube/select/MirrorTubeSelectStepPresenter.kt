/*
 * Lets the user supply their own photo or video for the mirror-tube step. The stub, take and
 * retake actions all open the photo picker. The returned AssistantPhoto is stored, and updatePhoto
 * redraws the whole panel from that one field. With no photo, the stub and take button show. With
 * one, the panel shows its image (or a frame URI for video) plus the retake and open buttons. Open
 * passes the stored photo to the full-screen view.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import android.content.res.Resources
import android.net.Uri
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import com.jalvenor.melchemistry.util.ImageUtils
import moxy.InjectViewState

/**
 * The user picks or takes a photo or video, then opens its mirror-tube view.
 */
@InjectViewState
class MirrorTubeSelectStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : MirrorTubeSelectStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    private var photo: AssistantPhoto? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The panel is drawn from the current photo field, so the buttons are consistent from the
        // first attach.
        updatePhoto()
    }

    private fun updatePhoto() {
        // A local copy lets the mutable property be smart-cast to non-null.
        val photo = photo
        if (photo == null) {
            view.showPhotoStub()
            view.updateTakeButton(true)
            view.updateRetakeButton(false)
            view.updateOpenButton(false, false)
            view.updateBottomPanelPadding(true)
        } else {
            val isVideo = photo.media == ImagePicker.Media.Video
            // For a video, the panel shows a frame URI built from the video's URI instead of the
            // raw URL.
            val imageUrl = if (isVideo) ImageUtils.makeUriForVideoFrame(Uri.parse(photo.url)).toString() else photo.url
            view.showPhotoContainer()
            view.showActionImage(imageUrl, true)
            view.updateTakeButton(false)
            view.updateRetakeButton(true)
            view.updateOpenButton(true, isVideo)
            view.updateBottomPanelPadding(false)
        }
    }

    override fun photoStubTapped() {
        photoRouter.takePhoto()
    }

    override fun takeTapped() {
        photoRouter.takePhoto()
    }

    override fun retakeTapped() {
        photoRouter.takePhoto()
    }

    override fun openTapped() {
        // Ignored until a photo exists.
        photo?.let { router.openFullscreen(it) }
    }

    override fun photoTaked(photo: AssistantPhoto) {
        // Each new pick replaces the previous photo, and the whole panel is then redrawn.
        this.photo = photo
        updatePhoto()
    }

    /**
     * Cancelling keeps any earlier photo and leaves the panel as it is.
     */
    override fun photoCanceled() {
    }
}

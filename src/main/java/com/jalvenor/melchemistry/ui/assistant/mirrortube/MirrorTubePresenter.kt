/*
 * Picks the mirror-tube content from the photo's media type on first attach and forwards each
 * button tap to the matching view call.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import moxy.InjectViewState

@InjectViewState
class MirrorTubePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val photo: AssistantPhoto
) : MirrorTube.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A video frame cannot be printed, saved or shared as one picture, so a video gets no
        // buttons.
        if (photo.media == ImagePicker.Media.Video) {
            view.showVideo(photo.url)
            view.updateButtons(emptySet())
        } else {
            view.showImage(photo.url)
            // Any media other than Video is treated as an image and gets all three buttons.
            view.updateButtons(setOf(MirrorTube.Button.Print, MirrorTube.Button.Share, MirrorTube.Button.Save))
        }
    }

    override fun printTapped() = view.printPhoto()

    override fun shareTapped() = view.sharePhoto()

    override fun saveTapped() = view.savePhoto()

    override fun closeTapped() = view.finish()
}

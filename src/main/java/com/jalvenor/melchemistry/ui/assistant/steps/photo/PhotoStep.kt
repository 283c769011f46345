/*
 * Declares the contract for the assistant's photo step: Params carries what the picker needs, the
 * Router starts capture, and the RouterPresenter receives either a finished AssistantPhoto or a
 * cancellation. RouterProvider hands out that Router.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.photo

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker

object PhotoStep {

    data class Params(
        val photoTypeName: String,
        val experimentId: Long,
        val stepId: Int?,
        val useFrontCamera: Boolean = false,
        val cropPhotoToSquare: Boolean = false,
        val copyCameraPhotoToGallery: Boolean = false,
        val allowedMedia: Set<ImagePicker.Media>
    )

    interface Router : Mvp.Router {
        fun takePhoto()
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun photoCanceled()
        fun photoTaked(photo: AssistantPhoto)
    }

    interface RouterProvider {
        fun providePhotoRouter(): Router
    }

}

/*
 * A card that shows an experiment photo with its upload status, or a greyed stub image that
 * prompts the user to take one. update() saves the given State and restyles the labels, feedback
 * marker and image to match it. The card's click listener reads that saved State to pick which
 * callback fires. update() must run before the first click, because state is lateinit.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.common.PhotoUploadStatusFormatter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import kotlinx.android.synthetic.main.w_experiment_details_photo.view.*

class ExperimentDetailsPhotoWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attrs, style) {

    // Set only by update(). A click before the first update() throws
    // UninitializedPropertyAccessException.
    private lateinit var state: State

    /**
     * If stub photo in state - dont handle. Route handle
     */
    var onPhotoClicked: (() -> Unit)? = null
    // Fired for a PhotoStub click. If a callback is null, the click does nothing.
    var onTakePhotoClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.w_experiment_details_photo, this, true)
        // Gives press feedback by fading the card's children and changing the card's elevation.
        vCard.behavior = ClickableBehaviors.setOf(
            ClickableBehaviors.childrenAlpha(0.9f),
            ClickableBehaviors.cardElevation(0.333f)
        )
        vCard.setOnClickListener {
            // Copied into a local so the `is` checks below test one stable value.
            val innerState = state
            when (innerState) {
                is State.Photo -> onPhotoClicked?.invoke()
                is State.PhotoStub -> onTakePhotoClicked?.invoke() // handle take photo
            }
        }
    }

    fun update(newState: State) {
        state = newState
        if (newState is State.Photo) {
            // The formatter returns a label and an optional date. The date row is hidden when the
            // date is null or blank.
            val (labelText, dateText) = PhotoUploadStatusFormatter.formatWithDate(context, newState.status)
            vStatusLabel.text = labelText
            vDateLabel.text = dateText
            vDateLabel.isVisible = dateText.isNotNullOrBlank()
            vFeedbackMarker.isVisible = newState.status.hasFeedback

            // A photo with feedback gets the medium weight, so its status stands out.
            vStatusLabel.typeface = Typeface.create(
                if (newState.status.hasFeedback) "sans-serif-medium" else "sans-serif",
                Typeface.NORMAL
            )
            // Red marks a photo that needs a retake. Every other status is black.
            vStatusLabel.setTextColor(ContextCompat.getColor(context, if (newState.status.needRetake) R.color.error else R.color.black))
            // A hidden photo is drawn with the stub image, but state stays Photo, so a click still
            // calls onPhotoClicked and not onTakePhotoClicked.
            if (newState.status.needHidePhoto) {
                loadStubImage(newState.stubUrl)
            } else {
                loadImage(newState.photo.url)
            }
        } else if (newState is State.PhotoStub) {
            // The same views are reused across updates, so this branch resets every style the
            // Photo branch may have set.
            vFeedbackMarker.isVisible = false
            vDateLabel.isVisible = false
            vStatusLabel.setTextColor(ContextCompat.getColor(context, R.color.black))
            vStatusLabel.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            vStatusLabel.text = context.getString(R.string.experiment_details_your_experiment_photo)
            loadStubImage(newState.stubUrl)
        }
    }

    // Draws the stub look: the image in greyscale, with the dimmer and the camera icon shown.
    // loadImage() undoes each of these three.
    private fun loadStubImage(url: String) {
        ImageUtils.into(vImage)
            .from(url)
            .reloadWhenUrlChanged()
            .noPlaceholder()
            .cacheOnlyDisk()
            .load()

        // A saturation of 0 turns the image to greyscale. The filter stays on vImage until
        // loadImage() clears it.
        val filter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        vImage.colorFilter = filter
        vImageDimmer.isVisible = true
        vCameraIcon.isVisible = true
    }

    // Each loader sets the filter, the dimmer and the icon explicitly, so switching between stub
    // and photo never leaves stale styling behind.
    private fun loadImage(url: String) {
        ImageUtils.into(vImage)
            .from(url)
            .reloadWhenUrlChanged()
            .noPlaceholder()
            .cacheOnlyDisk()
            .load()

        vImage.clearColorFilter()
        vImageDimmer.isVisible = false
        vCameraIcon.isVisible = false
    }

    sealed class State {
        data class Photo(
            val photo: AssistantPhoto,
            val status: PhotoUpload.Status,
            val stubUrl: String
        ) : State()

        data class PhotoStub(val stubUrl: String) : State()
    }
}

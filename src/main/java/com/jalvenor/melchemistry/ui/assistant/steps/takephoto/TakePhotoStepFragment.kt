/*
 * Runs the assistant step in which the user takes or retakes a photo. The fragment builds a
 * TakePhotoStepPresenter from its arguments and forwards taps on the photo and the button to it.
 * The presenter then drives the screen back through showPhotoPlaceholder, showPhoto, updateButton
 * and updateStatus. The same presenter instance also serves as the step's input and as the
 * router's RouterPresenter, so it must be injected before provideRouter or provideInput is called.
 * The placeholder and the real photo share vPhotoImage, which is why one sets a grayscale filter
 * and the other clears it.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.common.PhotoUploadStatusFormatter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import com.jalvenor.melchemistry.util.view.Layouts

import kotlinx.android.synthetic.main.fr_assistant_step_take_photo.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class TakePhotoStepFragment : BaseStep.Fragment<TakePhotoStep.ViewPresenter>(),
        TakePhotoStep.View,
        TakePhotoStep.RouterProvider,
        TakePhotoStep.InputProvider {

    @InjectPresenter
    lateinit var injectedPresenter: TakePhotoStepPresenter

    /**
     * Hands out the injected presenter typed as the view-facing interface. Because the field is
     * lateinit, calling this before injection throws.
     */
    override fun getPresenter(): TakePhotoStep.ViewPresenter {
        return injectedPresenter
    }

    @ProvidePresenter
    fun providePresenter(): TakePhotoStepPresenter {
        // Both arguments are cast without checks. The fragment must carry an Assistant under
        // "com.jalvenor.ASSISTANT" and an AssistantActionStep under
        // "com.jalvenor.ASSISTANT_STEP", or creating the presenter throws.
        val assistant = BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments) as Assistant
        val step = BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments) as AssistantActionStep
        // Resources and the core services are passed in along with the step data. This makes the
        // presenter independent of the fragment's view lifecycle.
        return TakePhotoStepPresenter(
                resources,
                core.analytics,
                core.images,
                core.photoUpload,
                assistant,
                step
        )
    }

    override fun provideRouter(): TakePhotoStep.Router {
        // The router gets the same presenter instance, so a photo returned from the camera screen
        // reaches the presenter that is driving this view.
        return TakePhotoStepRouter(this, core.china, injectedPresenter)
    }

    override fun provideInput(): TakePhotoStep.Input {
        return injectedPresenter
    }

    override fun provideLayout() = R.layout.fr_assistant_step_take_photo

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vPhotoContainer.setBehavior(ClickableBehaviors.childrenAlpha())
        // Taps are routed through getPresenter() rather than handled here. The fragment holds no
        // photo state of its own.
        vPhotoContainer.setOnClickListener { getPresenter().photoTapped() }
        vTakeButton.setOnClickListener { getPresenter().buttonTapped() }
    }

    override fun showPhotoPlaceholder(url: String) {
        vPhotoContainer.visibility = View.VISIBLE
        // The "send us" container is shown only with the placeholder; showPhoto hides it again.
        vSendUsContainer.visibility = View.VISIBLE
        ImageUtils.into(vPhotoImage)
                .from(url)
                .forceReload(false)
                .cacheOnlyDisk()
                .onSuccess {
                    // The load can finish after the view is destroyed.
                    view?.let {
                        // add grayscale filter
                        val matrix = ColorMatrix()
                        matrix.setSaturation(0f)
                        val filter = ColorMatrixColorFilter(matrix)
                        vPhotoImage.colorFilter = filter
                    }
                }
                .load()
    }

    override fun showPhoto(url: String, forceReload: Boolean) {
        vPhotoContainer.visibility = View.VISIBLE
        vSendUsContainer.visibility = View.GONE
        // usePreviousImageForPlaceholder gets the inverse of forceReload, so a forced reload turns
        // it off and a normal load turns it on.
        ImageUtils.into(vPhotoImage)
                .from(url)
                .forceReload(forceReload)
                .cacheOnlyDisk()
                .usePreviousImageForPlaceholder(!forceReload)
                .onSuccess { view?.let { vPhotoImage.clearColorFilter() } }
                .load()
    }

    override fun updateButton(button: TakePhotoStep.Button?) {
        // A null button hides the whole container. The two enum cases differ only in the label
        // string.
        if (button == null) {
            vButtonContainer.visibility = View.GONE
        } else {
            when (button) {
                TakePhotoStep.Button.TakePhoto -> {
                    vButtonContainer.visibility = View.VISIBLE
                    vTakeButton.text = getString(R.string.assistant_photo_take_photo)
                    // Compound drawables are cleared in both branches, so the button always ends
                    // up text-only.
                    ButtonCompat.clearCompoundDrawables(vTakeButton)
                }
                TakePhotoStep.Button.RetakePhoto -> {
                    vButtonContainer.visibility = View.VISIBLE
                    vTakeButton.text = getString(R.string.assistant_photo_send_another)
                    ButtonCompat.clearCompoundDrawables(vTakeButton)
                }
            }
        }
    }

    override fun updateStatus(status: PhotoUpload.Status?,
                              onDarkBackground: Boolean) {
        // A null status and an empty status are treated alike: the status row is hidden.
        if (status == null || status.isEmpty) {
            vStatusContainer.visibility = View.GONE
        } else {
            vStatusContainer.visibility = View.VISIBLE

            // While the photo is sending, the label wraps its content and leaves room for
            // vProgress. Otherwise the spinner is gone and the label spans the full width.
            if (status.isSending) {
                vProgress.visibility = View.VISIBLE
                Layouts.setWidthWrapContent(vStatusLabel)
            } else {
                vProgress.visibility = View.GONE
                Layouts.setWidthMatchParent(vStatusLabel)
            }

            vStatusLabel.text = PhotoUploadStatusFormatter.formatToSingleLine(
                    requireContext(),
                    status
            )
        }

        // The description is looked up for any non-null status, empty ones included. So the
        // description block can be visible while the status row is hidden.
        val description = if (status == null) {
            null
        } else {
            PhotoUploadStatusFormatter.getDescription(
                    requireContext(),
                    status
            )
        }
        // The description is a pair: first is the title and second is the body text.
        if (description == null) {
            vDescriptionContainer.visibility = View.GONE
            vDescriptionBackground.visibility = View.GONE
        } else {
            vDescriptionContainer.visibility = View.VISIBLE
            vDescriptionTitle.text = description.first
            vDescriptionText.text = description.second

            // Both colours and the backing visibility are set on every call, so switching
            // onDarkBackground between calls fully swaps the look. With true, the text is white
            // over vDescriptionBackground; with false, the text is black and there is no backing.
            if (onDarkBackground) {
                vDescriptionBackground.visibility = View.VISIBLE
                vDescriptionTitle.setTextColor(ContextCompat.getColor(
                        requireContext(),
                        R.color.forceWhite
                ))
                vDescriptionText.setTextColor(ContextCompat.getColor(
                        requireContext(),
                        R.color.forceWhite
                ))
            } else {
                vDescriptionBackground.visibility = View.GONE
                vDescriptionTitle.setTextColor(ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                ))
                vDescriptionText.setTextColor(ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                ))
            }
        }
    }
}

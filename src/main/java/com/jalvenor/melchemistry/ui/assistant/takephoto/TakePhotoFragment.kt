/*
 * Shows a photo taken for an experiment inside a bottom sheet, along with a main button, a second
 * button, a retake button, an auto-share switch, an error label and a face message. Every tap is
 * forwarded to TakePhotoPresenter, which drives the screen back through the TakePhoto.View
 * methods. The presenter is built from the fragment arguments, and an Experiment argument is
 * required. The presenter must call updateButton and updateSecondButton before the user taps
 * either button. showButton and showProgress switch all the controls between the idle state and
 * the busy state together.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStep
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStepRouter
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.bottompanel.BottomPanelController
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import kotlinx.android.synthetic.main.fr_take_photo.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class TakePhotoFragment : BaseFragment(), TakePhoto.View, TakePhoto.RouterProvider,
        PhotoStep.RouterProvider {

    @InjectPresenter
    lateinit var presenter: TakePhotoPresenter

    /**
     * URL last loaded into vPhotoImage, so showPhoto can skip reloading the same image.
     */
    private var currentImageId: String? = null
    /**
     * Set only by updateButton, so a tap on vButton before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentButton: TakePhoto.Button
    private lateinit var currentSecondButton: TakePhoto.SecondButton
    private lateinit var bottomPanelController : BottomPanelController

    @ProvidePresenter
    fun providePresenter() : TakePhotoPresenter {
        // A missing Experiment argument throws here when Moxy requests the presenter. The other
        // arguments are optional, and shouldShare is false both when the key is absent and when
        // the arguments bundle is null.
        val experiment = arguments?.getParcelable<Experiment>(KEY_EXPERIMENT)
                ?: throw IllegalArgumentException()
        val completion = arguments?.getParcelable<DeepLink>(SIGN_IN_COMPLETION)
        val photo = arguments?.getParcelable<AssistantPhoto>(KEY_PHOTO)
        val shouldShare = arguments?.getBoolean(KEY_SHARE, false) ?: false

        return TakePhotoPresenter(
                resources,
                core.analytics,
                core.auth,
                core.faces,
                core.assistants,
                core.photoUpload,
                experiment,
                completion,
                photo,
                shouldShare
        )
    }

    override fun provideRouter(): TakePhoto.Router {
        return TakePhotoRouter(this, core.china, presenter)
    }

    override fun providePhotoRouter(): PhotoStep.Router {
        // Reads the experiment argument again, with the same throw rule as providePresenter.
        val experiment = arguments?.getParcelable<Experiment>(KEY_EXPERIMENT)
                ?: throw IllegalArgumentException()
        // Ties the photo step to this experiment's id and limits the picker to images.
        val params = PhotoStep.Params(
                "experiment-photo",
                experiment.id,
                null,
                false,
                true,
                true,
                setOf(ImagePicker.Media.Image)
        )
        return PhotoStepRouter(this, presenter, params)
    }

    override fun provideLayout() = R.layout.fr_take_photo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vRetakeButton.setBehavior(ClickableBehaviors.childrenAlpha())
        vRetakeButton.setOnClickListener { presenter.retakeButtonTapped() }
        // Passes the label last set by updateButton, so the presenter chooses the action from the
        // state it showed.
        vButton.setOnClickListener{ presenter.buttonTapped(currentButton) }
        vAutoShareSwitch.setListener { presenter.autoShareSwitchChanged(it) }
        vSecondButton.setOnClickListener{ presenter.secondButtonTapped(currentSecondButton) }

        // Bottom panel
        bottomPanelController = BottomPanelController (
            vRoot, vScroll, vBottomSpace,
            vBottomPanel, vBottomPanelContent,
            BottomPanelController.Options (
                adjustRadiusWhenMinimized = false
            )
        )
        // The panel colour is set before attach(), so it is in place when the panel is laid out.
        bottomPanelController.setColorNormal(ContextCompat.getColor(requireContext(), R.color.dialog_background))
        bottomPanelController.attach()

        // Close listener
        (activity as BottomSheetActivity).addCloseListener { method ->
            if (method != BottomSheetActivity.CloseMethod.Programmatically) {
                // Only closes made by the user reach the presenter, so closing the sheet from code
                // is not reported back as a dismissal.
                presenter.bottomSheetClosed()
            }
        }
    }

    override fun showPhoto (
        url: String,
        forceReload: Boolean
    ) {
        (activity as BottomSheetActivity).show()
        // Reloads only for a new URL or when forced. For example, showPhoto("a", false) twice
        // loads once, then showPhoto("a", true) loads again. The sheet is shown on every call
        // either way.
        if (url != currentImageId || forceReload) {
            currentImageId = url
            ImageUtils.into(vPhotoImage)
                    .from(url)
                    .cacheOnlyDisk()
                    .noPlaceholder()
                    .load()
        }
    }

    override fun updateButton (button: TakePhoto.Button) {
        // Stored so the click listener reports the same value that is on screen.
        currentButton = button
        when(button) {
            TakePhoto.Button.TakeAnotherPhoto -> {
                vButton.text = getString(R.string.take_photo_another)
                // Each branch clears the compound drawables, so no icon from an earlier state
                // stays on the button.
                ButtonCompat.clearCompoundDrawables(vButton)
            }
            TakePhoto.Button.SendPhoto -> {
                vButton.text = getString(R.string.take_photo_send_photos)
                ButtonCompat.clearCompoundDrawables(vButton)
            }
            TakePhoto.Button.SendPhotoAgain -> {
                vButton.text = getString(R.string.take_photo_send_again)
                ButtonCompat.clearCompoundDrawables(vButton)
            }
            TakePhoto.Button.SignInAndSendPhoto -> {
                vButton.text = getString(R.string.take_photo_sign_in)
                ButtonCompat.clearCompoundDrawables(vButton)
            }
        }
    }

    override fun updateSecondButton (button: TakePhoto.SecondButton) {
        // Stored for the second button's click listener. Like currentButton, it must be set before
        // the first tap.
        currentSecondButton = button
        when(button) {
            TakePhoto.SecondButton.Cancel -> {
                vSecondButton.text = getString(R.string.take_photo_cancel)
                ButtonCompat.clearCompoundDrawables(vSecondButton)
            }
            TakePhoto.SecondButton.SendAnyway -> {
                vSecondButton.text = getString(R.string.take_photo_send_anyway)
                ButtonCompat.clearCompoundDrawables(vSecondButton)
            }
        }
    }

    override fun showButton() {
        vSecondButton.isEnabled = true
        vButton.isEnabled = true
        // The colour change runs only on API 23 and up, where compoundDrawableTintList exists. On
        // older devices only the enabled state changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val color = ContextCompat.getColor(requireContext(), R.color.forceWhite)
            vButton.setTextColor(color)
            vButton.compoundDrawableTintList = ColorStateList.valueOf(color)
        }
        vProgress.visibility = View.GONE
        vRetakeButton.visibility = View.VISIBLE
        vAutoShareSwitch.isEnabled = true
    }

    /**
     * Mirror of showButton: it disables both buttons and the switch, greys the main button, and
     * swaps the retake button for the progress view.
     */
    override fun showProgress() {
        vSecondButton.isEnabled = false
        vButton.isEnabled = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val color = ContextCompat.getColor(requireContext(), R.color.grey_5)
            vButton.setTextColor(color)
            vButton.compoundDrawableTintList = ColorStateList.valueOf(color)
        }
        vProgress.visibility = View.VISIBLE
        vRetakeButton.visibility = View.GONE
        vAutoShareSwitch.isEnabled = false
    }

    override fun updateAutoShareSwitch(visible: Boolean,
                                       checked: Boolean) {
        vAutoShareContainer.visibility = if (visible) View.VISIBLE else View.GONE
        // The checked state is applied even when the container is hidden, so it is already correct
        // when the switch is shown again.
        vAutoShareSwitch.isChecked = checked
    }

    override fun updateError (visible: Boolean) {
        // Only toggles visibility, so the error text itself comes from the layout.
        vErrorLabel.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showFaceMessage() {
        vFaceContainer.visibility = View.VISIBLE
    }

    override fun hideFaceMessage() {
        vFaceContainer.visibility = View.GONE
    }

    companion object {
        /**
         * Argument keys read by providePresenter and providePhotoRouter. KEY_EXPERIMENT must hold
         * an Experiment parcelable.
         */
        const val KEY_EXPERIMENT = "com.jalvenor.EXPERIMENT"
        const val SIGN_IN_COMPLETION = "signInCompletion"
        const val KEY_PHOTO = "photo"
        const val KEY_SHARE = "share"
    }
}

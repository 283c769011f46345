/*
 * Shows a full-screen selfie overlay for one assistant step and keeps a repeating alert running
 * while the presenter asks for it. The presenter drives the view: showFullscreenImage adds the
 * overlay to the activity's content root and switches the whole window to full screen, full
 * brightness and a locked orientation, and hideFullscreenImage undoes each of these. A Handler
 * loop replays a ringtone and haptic pulse every five seconds until it is stopped. Pause and view
 * destruction both stop the loop, and destruction also tears down the overlay.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepFragment
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Haptics
import com.jalvenor.melchemistry.util.Ringtones
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ShowSelfieStepFragment : BaseActionStepFragment<ShowSelfieStep.ViewPresenter>(),
    ShowSelfieStep.View {

    @InjectPresenter
    internal lateinit var injectedPresenter: ShowSelfieStepPresenter

    @ProvidePresenter
    internal fun providePresenter(): ShowSelfieStepPresenter {
        // Both the assistant and the step come from the fragment arguments under fixed keys, so
        // the caller must put them there before the presenter is first requested.
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val assistantStep = BundleUtils.getExtra<AssistantActionStep>("com.jalvenor.ASSISTANT_STEP", arguments)

        return createPresenter(
            ::ShowSelfieStepPresenter,
            core.timers, core.videos, core.clock,
            assistant,
            assistantStep,
        )
    }

    override fun getPresenter(): ShowSelfieStep.ViewPresenter {
        return injectedPresenter
    }

    /**
     * The activity's content root, not this fragment's view, so the overlay covers everything on
     * screen, including the bottom panel.
     */
    private lateinit var imageWidgetParent: ViewGroup
    private var imageWidget: ShowSelfieImageWidget? = null

    override fun provideBottomPanelContentLayoutId(): Int? {
        return R.layout.w_assistant_step_bottom_panel_show_selfie
    }

    /**
     * Shared by startRinging, stopRinging and postRing; clearing all of its callbacks cancels
     * whichever ring is pending.
     */
    private val ringingHandler: Handler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imageWidgetParent = requireActivity().window.decorView.findViewById(android.R.id.content)

        // Saved before any full-screen change so that hideFullscreenImage can put back the flags
        // the activity had.
        defaultSystemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        requireActivity().window.setBackgroundDrawableResource(R.color.forceFullBlack)

        requireView().findViewById<Button>(R.id.vOpenButton)
            .setOnClickListener {
                getPresenter().openTapped()
            }
        ButtonCompat.setCompoundDrawableLeft(requireView().findViewById(R.id.vOpenButton), R.drawable.ic_image)
        requireView().findViewById<Button>(R.id.vOpenButton).compoundDrawablePadding = Dp.toPx(8)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undo any window changes made while the image was shown, before the widget is released.
        hideFullscreenImage()

        imageWidgetParent.removeView(imageWidget)
        imageWidget = null

        // Without this, the pending ring would keep rescheduling itself after the view is gone,
        // for as long as a context is still attached.
        stopRinging()
    }

    override fun onPause() {
        super.onPause()
        stopRinging()
    }

    /**
     * Does not hide anything itself; it only reveals the close button, and the real hide comes
     * later through closeTapped.
     */
    override fun askForHideFullscreenImage() {
        imageWidget?.showCloseButton()
    }

    private var defaultSystemUiVisibility: Int = 0

    /**
     * Does nothing when no overlay exists, so it is harmless to call twice, as onDestroyView does
     * after the presenter may already have hidden it.
     */
    override fun hideFullscreenImage() {
        imageWidget?.let {
            requireActivity().window.decorView.systemUiVisibility = defaultSystemUiVisibility
            requireActivity().window.attributes = requireActivity().window.attributes.apply {
                screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }

            imageWidget?.hide()
            imageWidgetParent.removeView(imageWidget)
            imageWidget = null

            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun showFullscreenImage(
        imageUrl: String,
        imageOrientation: AssistantPhoto.Orientation,
        animateFilter: Boolean
    ) {
        // Reuses an existing overlay, so repeated calls never stack views, and the close listener
        // is attached only once.
        if (imageWidget == null) {
            imageWidget = ShowSelfieImageWidget(context = requireActivity())
            imageWidgetParent
                .addView(
                    imageWidget,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            imageWidget?.onCloseListener = {
                getPresenter().closeTapped()
            }
        }

        // View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
        requireActivity().window.decorView.systemUiVisibility = 2054
        requireActivity().window.attributes = requireActivity().window.attributes.apply {
            screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        }

        // Tablets keep their current orientation class, so a tablet held in portrait gets
        // SENSOR_PORTRAIT. Phones follow the photo: Vertical gives portrait, while Horizontal or
        // Unknown gives landscape.
        requireActivity().requestedOrientation = if (Ui.isTablet) {
            if (Ui.isPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } else {
            when (imageOrientation) {
                AssistantPhoto.Orientation.Vertical -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
                AssistantPhoto.Orientation.Horizontal, AssistantPhoto.Orientation.Unknown -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }

        imageWidget?.show(imageUrl, animateFilter, imageOrientation)
        // Reported only after the window and widget are set up, so the presenter can then safely
        // call showTimer or askForHideFullscreenImage.
        getPresenter().fullScreenShowed()
    }

    /**
     * Both timer calls do nothing when no overlay is showing.
     */
    override fun hideTimer() {
        imageWidget?.hideTimer()
    }

    override fun showTimer(timerParams: TimerParams) {
        imageWidget?.showTimer(core.clock, core.timers, timerParams)
    }

    override fun startRinging() {
        postRing()
    }

    override fun stopRinging() {
        ringingHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Clearing first keeps at most one ring pending, however often startRinging is called. The
     * first ring comes after 5000 ms, not at once. Each ring schedules the next one, and the chain
     * ends when context is null.
     */
    private fun postRing() {
        ringingHandler.removeCallbacksAndMessages(null)
        ringingHandler.postDelayed({
            context?.let {
                Ringtones.play(it)
                Haptics.performOk(it)
                postRing()
            }
        }, 5000)
    }

    /**
     * The presenter decides whether the back press is consumed.
     */
    override fun onBackPressed(): Boolean {
        return getPresenter().backPressed()
    }
}

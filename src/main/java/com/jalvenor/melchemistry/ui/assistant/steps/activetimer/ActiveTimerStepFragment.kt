/*
 * Displays an assistant step that runs a timer and can also show a YouTube video, with a presenter
 * deciding what the screen shows. Moxy builds the presenter from the step and assistant stored in
 * the fragment arguments, then drives the screen through the update methods. The timer widget is
 * given the shared clock and timers and follows the fragment's start and stop. Player events from
 * the embedded video fragment go back to the presenter through one shared listener. The presenter
 * has to be injected before onViewCreated, because the timer reads its parameters there.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.activetimer.youtube.YoutubeFragment
import com.jalvenor.melchemistry.ui.assistant.steps.common.ScrollController
import com.jalvenor.melchemistry.ui.widget.aspect.Aspect
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Ui

import kotlinx.android.synthetic.main.fr_assistant_step_active_timer.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ActiveTimerStepFragment : BaseStep.Fragment<ActiveTimerStep.ViewPresenter>(),
        ActiveTimerStep.View {

    @InjectPresenter
    internal lateinit var injectedPresenter: ActiveTimerStepPresenter

    private lateinit var scrollController: ScrollController

    override fun getPresenter(): ActiveTimerStep.ViewPresenter = injectedPresenter

    /**
     * Forwards every player event to the presenter unchanged; the same object is handed to a new
     * or an already present video fragment.
     */
    private val youtubeFragmentListener = object : YoutubeFragment.Listener {
        override fun videoStarted() {
            getPresenter().youtubeStarted()
        }

        override fun videoStopped(playedToEnd: Boolean) {
            getPresenter().youtubeStopped(playedToEnd)
        }

        override fun playClicked() {
            getPresenter().playYoutubeClicked()
        }
    }

    @ProvidePresenter
    internal fun providePresenter(): ActiveTimerStepPresenter {
        // Both extras are required: the !! below throws if either is missing from the arguments.
        val assistant: Assistant? = BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments)
        val step: AssistantActionStep? = BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments)

        return createPresenter(
                ::ActiveTimerStepPresenter,
                core.clock,
                core.timers,
                assistant!!,
                step!!
        )
    }

    @LayoutRes
    override fun provideLayout(): Int {
        // Only 10-inch tablets get the tablet layout; every other device uses the default one.
        return if (Ui.isTablet10inch()) R.layout.fr_assistant_step_active_timer_tablet
        else R.layout.fr_assistant_step_active_timer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Visible from the start, until the presenter calls updateOtherTimersWidget.
        vWaitOtherTimerWidget.visibility = View.VISIBLE
        vResetButton.setOnClickListener { injectedPresenter.resetClicked() }

        // The timer parameters are read once here, so they are fixed for the life of this view.
        vTimer.init(core.clock, core.timers, injectedPresenter.timerParams)

        scrollController = ScrollController(
                vScroll,
                vScrollContent,
                vTopSpace,
                vToolbarDivider,
                vBottomSpace,
                vBottomPanel
        )
        // The scroll behaviour only starts after attach; constructing the controller alone does
        // nothing.
        scrollController.attach()
    }

    override fun onStart() {
        super.onStart()

        vTimer.onActivityStart()
    }

    override fun onStop() {
        // The timer is stopped before super.onStop, the reverse of the order in onStart.
        vTimer.onActivityStop()

        super.onStop()
    }

    override fun updateResetButtonVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout around it does not
        // shift.
        vResetButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun updateYoutube(visible: Boolean, videoId: String) {
        if (visible) {
            // For example, a portrait tablet gives the timer a 16:9 box beside the video, and any
            // other device gives it a square.
            vTimerContainer.aspect =
                    if (Ui.isPortrait() && Ui.isTablet()) Aspect.Aspect16x9 else Aspect.Aspect1x1

            vYoutubePlatter.visibility = View.VISIBLE
            vDescriptionLabel.visibility = View.GONE
            vVideoDescriptionLabel.visibility = View.VISIBLE

            val fragment = findYoutubeFragment()
            if (fragment == null) {
                val youtubeFragment = YoutubeFragment.newInstance(videoId)
                childFragmentManager
                        .beginTransaction()
                        .add(R.id.vYoutubePlatter, youtubeFragment)
                        .commit()
                // The listener is set on the instance right after commit, so events are relayed
                // once the fragment is attached.
                youtubeFragment.listener = youtubeFragmentListener
            } else {
                fragment.listener = youtubeFragmentListener
            }
        } else {
            vTimerContainer.aspect = Aspect.Aspect1x1

            vYoutubePlatter.visibility = View.GONE
            vDescriptionLabel.visibility = View.VISIBLE
            vVideoDescriptionLabel.visibility = View.GONE
        }
    }

    private fun findYoutubeFragment(): YoutubeFragment? {
        // Returns null when this fragment is not added, so playYoutube then does nothing.
        if (!isAdded) return null
        return childFragmentManager.findFragmentById(R.id.vYoutubePlatter) as? YoutubeFragment
    }

    override fun playYoutube() {
        val fragment = findYoutubeFragment()
        fragment?.playVideo()
    }

    override fun updateTimer(enable: Boolean) {
        // The timer and the reset button are always enabled or disabled together.
        vTimer.isEnabled = enable
        vResetButton.isEnabled = enable
    }

    override fun updateTimerDescription(description: String) {
        vDescriptionLabel.text = description
    }

    override fun updateOtherTimersWidget(visible: Boolean) {
        vWaitOtherTimerWidget.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

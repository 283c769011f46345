/*
 * Shows the controls and time label for one countdown timer, driven by a presenter that Moxy
 * injects. providePresenter builds that presenter from the fragment arguments (timer params and
 * the ids of other timers) plus core services. onStart and onStop open and close the presenter's
 * subscription. Button taps are forwarded to the presenter, and its show and update calls come
 * back here to switch the visible button and set the label.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import kotlinx.android.synthetic.main.w_video_timer.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VideoTimerFragment : BaseFragment(), VideoTimer.View {

    @InjectPresenter
    lateinit var presenter: VideoTimerPresenter

    @ProvidePresenter
    fun providePresenter(): VideoTimerPresenter {
        // Both arguments are required; if either is missing, creating the presenter throws
        // IllegalArgumentException, so the fragment must be built with both keys set.
        val params = arguments?.getParcelable<TimerParams>(ARG_PARAMS)
                ?: throw IllegalArgumentException()
        val otherTimers = arguments?.getStringArray(ARG_OTHER_TIMERS)
                ?: throw IllegalArgumentException()


        return VideoTimerPresenter(
                resources,
                core.analytics,
                core.clock,
                core.timers,
                params,
                otherTimers.toList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taps only forward to the presenter; the buttons change visibility later, when the
        // presenter calls showStart, showPause or showFinished.
        vStartButton.setOnClickListener { presenter.startTapped() }
        vPauseButton.setOnClickListener { presenter.pauseTapped() }
        vResetButton.setOnClickListener { presenter.resetTapped() }
    }

    override fun provideLayout(): Int = R.layout.w_video_timer

    /**
     * Starting the presenter here and stopping it in onStop means timer updates reach the view
     * only between these two callbacks.
     */
    override fun onStart() {
        super.onStart()
        presenter.fragmentStarted()
    }

    override fun onStop() {
        super.onStop()
        presenter.fragmentStoped()
    }

    /**
     * Each show method leaves exactly one of the three buttons visible, so the visible button
     * always matches the timer's current state.
     */
    override fun showStart() {
        vStartButton.visibility = View.VISIBLE
        vPauseButton.visibility = View.GONE
        vResetButton.visibility = View.GONE
    }

    override fun showPause() {
        vStartButton.visibility = View.GONE
        vPauseButton.visibility = View.VISIBLE
        vResetButton.visibility = View.GONE
    }

    override fun showFinished() {
        vStartButton.visibility = View.GONE
        vPauseButton.visibility = View.GONE
        vResetButton.visibility = View.VISIBLE
    }

    override fun updateProgressBar(progress: Float) {
    }

    override fun updateTimerLabel(time: String) {
        vTimerLabel.text = time
    }

    /**
     * All three buttons share one flag; the presenter passes false while another listed timer is
     * active.
     */
    override fun updateEnabled(enabled: Boolean) {
        vStartButton.isEnabled = enabled
        vPauseButton.isEnabled = enabled
        vResetButton.isEnabled = enabled
    }
}

/**
 * These keys must match the ones providePresenter reads from the arguments.
 */
private const val ARG_PARAMS = "params"
private const val ARG_OTHER_TIMERS= "otherTimers"

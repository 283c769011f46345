/*
 * Shows a small badge with a "position/total" label inside an inflated frame, and hides or shows
 * it through alpha rather than visibility. In Always mode the badge stays opaque. In AfterScroll
 * mode each scrollChanged call fades it in, cancels any pending hide and posts a new one. The
 * badge therefore fades out 2000 ms after the last scroll. The showed flag holds the requested
 * state so that repeat requests are ignored. Attaching to the window applies the current mode, and
 * detaching drops pending hides.
 */
package com.jalvenor.melchemistry.ui.assistant.progress

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.animation.Animations
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout

class StepNumberWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class ShowMode {
        Always,
        AfterScroll
    }

    /**
     * The posted hide runs on this handler, and removeCallbacksAndMessages(null) clears every task
     * it has pending.
     */
    private val delayedHideHandler = Handler()

    /**
     * Total number of steps; the label is rebuilt only when the value actually changes.
     */
    var count = 0
        set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * Zero-based index: with current 2 and count 5 the label reads "3/5".
     */
    var current = 0
        set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * Switching to Always shows the badge at once and drops a pending hide. Switching to
     * AfterScroll hides it at once without animation until the next scroll.
     */
    var showMode = ShowMode.Always
        set(value) {
            if (field != value) {
                field = value
                when (value) {
                    ShowMode.Always -> {
                        cancelDelayedHide()
                        changeShowed(true, false)
                    }

                    ShowMode.AfterScroll -> {
                        changeShowed(false, false)
                    }
                }
            }
        }

    /**
     * Requested state rather than the current alpha; it starts false to match the initial alpha of
     * 0.
     */
    private var showed = false

    init {
        LayoutInflater.from(context).inflate(R.layout.w_step_number, this, true)

        // The badge starts transparent. In Always mode, attaching to the window makes it visible.
        alpha = 0.0f
    }

    fun setFrameBackgroundColor(color: Int) {
        // Looks the frame up by id, so it relies on the layout inflated in init.
        findViewById<RoundedFrameLayout>(R.id.vFrame).setBackgroundColor(color)
    }

    private fun updateUi() {
        findViewById<TextView>(R.id.vTextLabel).text = "${current + 1}/$count"
    }

    fun scrollChanged() {
        // The order is show, then cancel the old timer, then post a new one, so continuous
        // scrolling keeps the badge visible. In Always mode the call does nothing.
        if (showMode == ShowMode.AfterScroll) {
            changeShowed(true, true)
            cancelDelayedHide()
            hideDelayed(true)
        }
    }

    //================ APPEAR/HIDE

    private fun hideDelayed(animated: Boolean) {
        delayedHideHandler.postDelayed({
            changeShowed(false, animated)
        }, 2000)
    }

    private fun cancelDelayedHide() {
        delayedHideHandler.removeCallbacksAndMessages(null)
    }

    private fun changeShowed(show: Boolean, animated: Boolean) {
        // Skipping a request for the state already held keeps the same fade from restarting.
        if (showed == show) return

        showed = show
        if (showed) {
            if (animated) {
                // The animation starts from the current alpha, so a fade-out that is cut short
                // reverses from wherever it stopped.
                animate().alpha(1.0f)
                    .setDuration(Animations.changeDuration)
                    .setInterpolator(Animations.changeInterpolator)
                    .start()
            } else {
                alpha = 1.0f
            }
        } else {
            if (animated) {
                animate().alpha(0.0f)
                    .setDuration(Animations.changeDuration)
                    .setInterpolator(Animations.changeInterpolator)
                    .start()
            } else {
                alpha = 0.0f
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Because showed starts false, the first attach in Always mode turns the badge fully
        // opaque at once, while AfterScroll leaves it transparent.
        changeShowed(showMode == ShowMode.Always, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing pending hides keeps the handler from animating a view that is no longer
        // attached.
        cancelDelayedHide()
    }
}

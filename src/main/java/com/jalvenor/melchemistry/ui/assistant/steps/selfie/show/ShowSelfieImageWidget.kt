/*
 * Full-screen selfie viewer. show loads the image from a URL through ImageUtils with disk caching,
 * applies SelfieImageFilter once the bitmap arrives, and on tablets sizes the image to a fixed
 * side length. Tapping the root toggles a close button that hides itself after five seconds, and
 * tapping the close button calls onCloseListener. showTimer starts an optional timer view. Shared
 * state lives in loadImageSubscription and the handler: show, hide and detach each dispose the
 * pending load, and detach also cancels the auto-hide and stops the timer.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerParams
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.SelfieImageFilter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Ui

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ShowSelfieImageWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked when the close button is tapped; the widget does not hide itself, so the listener
     * decides what follows.
     */
    var onCloseListener: (() -> Unit)? = null

    private val imageFilter: SelfieImageFilter

    /**
     * Only the latest load is kept; a new show disposes the earlier one, so a slow older bitmap
     * cannot replace a newer image.
     */
    private var loadImageSubscription : Disposable? = null
    /**
     * Handler() binds to the looper of the thread that builds the widget, so the widget must be
     * built on the main thread for the delayed hide to touch views.
     */
    private val hideCloseButtonDelayedHandler = Handler()

    init {
        val layoutId = if (Ui.isTablet()) {
            R.layout.w_show_selfie_image_tablet
        } else {
            R.layout.w_show_selfie_image
        }

        LayoutInflater.from(context).inflate(layoutId, this, true)

        findViewById<ClickableFrameLayout>(R.id.vRootView).setOnClickListener {
            if (isCloseButtonShowed) {
                hideCloseButton()
            } else {
                showCloseButton()
            }
        }

        findViewById<ClickableFrameLayout>(R.id.vCloseButton).setBehavior(ClickableBehaviors.childrenAlpha())
        findViewById<ClickableFrameLayout>(R.id.vCloseButton).setOnClickListener { onCloseListener?.invoke() }

        // Starts hidden; hideCloseButton touches only the close button and the handler, so it can
        // run before imageFilter is set.
        hideCloseButton()

        imageFilter = SelfieImageFilter(findViewById<ImageView>(R.id.vImageView))
    }

    private var closeButtonShowed = false
    val isCloseButtonShowed get() = closeButtonShowed

    fun show(
        imageUrl: String,
        animateFilter: Boolean,
        orientation: AssistantPhoto.Orientation) {

        // Reset first and switched on again only after the new bitmap is set, so the filter never
        // runs over the previous image.
        imageFilter.disable(false)

        loadImageSubscription?.dispose()
        loadImageSubscription = ImageUtils.with(context)
            .cacheLevel(ImageManager.CacheLevel.Disk)
            .from(imageUrl)
            .load()
            .subscribe(Consumer<Bitmap> {
                findViewById<ImageView>(R.id.vImageView).setImageBitmap(it)
                imageFilter.enable(animateFilter)
            }, Consumer<Throwable> {
                // A failed load leaves the filter disabled and the previous content in place.
            })

        visibility = View.VISIBLE

        if (Ui.isTablet()) {

            // On tablets one side gets this fixed length; the other side is left as WRAP_CONTENT
            // and follows the image.
            val side = Ui.inchesToPixels(context, PAPER_WIDTH_INCHES).toInt()
            val lp = findViewById<ImageView>(R.id.vImageView).layoutParams

            when (orientation) {
                AssistantPhoto.Orientation.Vertical -> {
                    lp.width = side
                    lp.height = LayoutParams.WRAP_CONTENT
                }

                // Unknown orientation is treated as horizontal, which fixes the height.
                AssistantPhoto.Orientation.Horizontal, AssistantPhoto.Orientation.Unknown -> {
                    lp.width = LayoutParams.WRAP_CONTENT
                    lp.height = side
                }
            }

            // Assigning the params back makes the view request a new layout with the changed
            // sizes.
            findViewById<ImageView>(R.id.vImageView).layoutParams = lp
        }
    }

    fun hide() {
        loadImageSubscription?.dispose()
        visibility = View.GONE
    }

    fun showCloseButton() {
        closeButtonShowed = true

        findViewById<ClickableFrameLayout>(R.id.vCloseButton).visibility = View.VISIBLE

        // Every show restarts the five-second countdown; removing earlier callbacks leaves at most
        // one pending hide.
        hideCloseButtonDelayedHandler.removeCallbacksAndMessages(null)
        hideCloseButtonDelayedHandler.postDelayed({
            hideCloseButton()
        }, 5000)
    }

    fun hideCloseButton() {
        closeButtonShowed = false
        // Cancelling here stops a pending auto-hide from firing after a manual hide.
        hideCloseButtonDelayedHandler.removeCallbacksAndMessages(null)

        findViewById<ClickableFrameLayout>(R.id.vCloseButton).visibility = View.GONE
    }

    fun showTimer(
        clock: ClockManager,
        timers: TimerManager,
        timerParams: TimerParams) {

        // The ?. calls allow layouts without a vTimer view; in that case all three timer steps do
        // nothing.
        findViewById<ShowSelfieTimerView>(R.id.vTimer)?.visibility = View.VISIBLE
        findViewById<ShowSelfieTimerView>(R.id.vTimer)?.init(clock, timers, timerParams)
        // init runs before onActivityStart, so the view already has its clock, timers and params
        // when it starts.
        findViewById<ShowSelfieTimerView>(R.id.vTimer)?.onActivityStart()
    }

    fun hideTimer() {
        // Only hides the view; the timer is stopped in onDetachedFromWindow, not here.
        findViewById<ShowSelfieTimerView>(R.id.vTimer)?.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching ends the load, the auto-hide and the timer, so none of them runs against a
        // detached view.
        loadImageSubscription?.dispose()
        hideCloseButtonDelayedHandler.removeCallbacksAndMessages(null)

        findViewById<ShowSelfieTimerView>(R.id.vTimer)?.onActivityStop()
    }

    companion object {
        /**
         * Length in inches given to the fixed side of the image on tablets.
         */
        private const val PAPER_WIDTH_INCHES = 3.54331f
    }
}

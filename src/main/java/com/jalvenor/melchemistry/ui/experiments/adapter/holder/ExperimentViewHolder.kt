/*
 * Binds one experiment entry of a list to its card views. An ExperimentPresenter, built from the
 * Core services and the bound item, pushes text, ratings, image or video, time button, reminder
 * state and the retail icon through the View callbacks. Video playback depends on three flags set
 * from outside (canPlayVideo, isMostVisible and isScrolling), and each change to them reruns
 * updateVideo. Lifecycle calls pass start and stop to the presenter, and resume and pause to the
 * video helper.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.ui.MainUtils
import com.jalvenor.melchemistry.ui.base.adapter.MvpViewHolder
import com.jalvenor.melchemistry.ui.base.cells.CellVideoHelper
import com.jalvenor.melchemistry.ui.base.cells.CellVisibilityHelper
import com.jalvenor.melchemistry.ui.widget.RatingWidget
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableCardView
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExperimentViewHolder(core: Core, itemView: View)
    : MvpViewHolder<ExperimentModule.Model>(core, itemView),
        ExperimentModule.View, ExperimentModule.RouterProvider {

    companion object {
        /**
         * The layout this holder is built from, readable from the companion without an instance.
         */
        @get:LayoutRes
        val layoutId: Int get() = R.layout.li_experiment
    }

    /**
     * Assigned by the presenters binder with the instance that providePresenter creates; reading
     * it before that assignment throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    internal lateinit var presenter: ExperimentPresenter

    /**
     * Each of the three video flags reruns updateVideo only when its value actually changes, so
     * assigning the same value again does no work.
     */
    var canPlayVideo = false
        set(value) {
            if (field != value) {
                field = value
                updateVideo()
            }
        }

    var isMostVisible = false
        set(value) {
            if (field != value) {
                field = value
                updateVideo()
            }
        }

    var isScrolling = false
        set(value) {
            if (field != value) {
                field = value
                updateVideo()
            }
        }

    //
    // widgets
    //

    internal val vCard: ClickableCardView = itemView.findViewById(R.id.vCard)
    /**
     * Each lookup is stored as a non-null type, so building the holder fails if the layout lacks
     * any of these ids.
     */
    internal val vBoxLabel: TextView = itemView.findViewById(R.id.vBoxLabel)
    internal val vTitleLabel: TextView = itemView.findViewById(R.id.vTitleLabel)
    internal val vDescriptionLabel: TextView = itemView.findViewById(R.id.vDescriptionLabel)
    internal val vDurationLabel: TextView = itemView.findViewById(R.id.vDurationLabel)
    internal val vExperimentImageStub: View = itemView.findViewById(R.id.vExperimentImageStub)
    internal val vExperimentImage: ImageView = itemView.findViewById(R.id.vExperimentImage)
    internal val vExperimentFirstFrame: ImageView = itemView.findViewById(R.id.vExperimentFirstFrame)
    internal val vVideoPlayer: PlayerView = itemView.findViewById(R.id.vVideoPlayer)
    internal val vDifficultyRatingBar: RatingWidget = itemView.findViewById(R.id.vDifficultyRatingBar)
    internal val vDangerRatingBar: RatingWidget = itemView.findViewById(R.id.vDangerRatingBar)
    internal val vTimeButton: Button = itemView.findViewById(R.id.vTimeButton)
    internal val vDimmer: View = itemView.findViewById(R.id.vDimmer)
    internal val vReminderImage: ImageView = itemView.findViewById(R.id.vReminderImage)
    internal val vReminderImageAccent: View = itemView.findViewById(R.id.vReminderImageAccent)
    internal val vRetailUnlockedImage: View = itemView.findViewById(R.id.vRetailUnlockedImage)

    //
    // internal
    //

    private val visibilityHelper = CellVisibilityHelper(itemView)

    /**
     * Switches the card between the still image, the first frame and the player; updateVideo,
     * showImage and the resume and pause callbacks drive it.
     */
    private val videoHelper = CellVideoHelper(
            vExperimentImage,
            vExperimentFirstFrame,
            vVideoPlayer
    )

    //
    // init
    //

    init {
        // Card size and click feedback are set once here, before any data is bound.
        MainUtils.setupCardSize(vCard, false)
        MainUtils.setupCardClickable(vCard)
        ButtonCompat.setCompoundDrawableLeft(vTimeButton, R.drawable.ic_timer)
        vTimeButton.compoundDrawablePadding = Dp.toPx(8)
        // The lambda reads presenter only when the button is tapped, not while the holder is being
        // built.
        vTimeButton.setOnClickListener { presenter.timeButtonClick() }
        visibilityHelper.update()
        // Hides the player's playback controls so the card shows only the video surface.
        vVideoPlayer.useController = false
        // A media loading failure reaches the presenter as an image loading failure.
        videoHelper.onError = { presenter.imageLoadingFailed() }
    }

    /**
     * The presenter takes the holder's bound item through data!!, which throws if no item is set
     * yet, so the presenter must only be requested after binding.
     */
    @ProvidePresenter
    internal fun providePresenter(): ExperimentPresenter {
        return ExperimentPresenter(
                itemView.resources,
                core.analytics,
                core.assistants,
                core.clock,
                core.timers,
                core.reminders,
                core.images,
                core.videos,
                core.features,
                data!!
        )
    }

    override fun provideRouter(): ExperimentModule.Router {
        return ExperimentRouter(activity)
    }

    //
    // api
    //

    // Video plays only in the most visible cell and is paused while the list scrolls
    private fun updateVideo() {
        // Example: a card that is most visible and allowed to play, during a scroll, is enabled
        // but paused and not prepared. When scrolling stops, pause clears and prepareVideo runs. A
        // card that is not most visible is disabled whatever canPlayVideo says.
        videoHelper.isVideoPaused = isScrolling
        videoHelper.isVideoEnabled = canPlayVideo && isMostVisible
        if (isMostVisible && !isScrolling) {
            videoHelper.prepareVideo()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * Resume restores the video and refreshes the visibility helper; pause only forwards to the
     * video helper.
     */
    override fun onResume() {
        super.onResume()
        videoHelper.onResume()
        visibilityHelper.update()
    }

    override fun onPause() {
        super.onPause()
        videoHelper.onPause()
    }

    override fun updateUi(
            title: String,
            description: String,
            difficulty: Int,
            danger: Int,
            time: String,
            titleIcon: ExperimentModule.TitleIcon,
            boxTitle: String
    ) {
        // A blank title, description or box title hides its label instead of showing empty text,
        // and the old text stays in the hidden label.
        val titleVisible = title.isNotNullOrBlank()
        vTitleLabel.visibility = if (titleVisible) VISIBLE else GONE
        if (title.isNotNullOrBlank()) {
            // The single space appended after the title is the character the ImageSpan draws the
            // status icon over. Any TitleIcon outside the four listed leaves the title without an
            // icon.
            val titleText = SpannableStringBuilder(title)
            when (titleIcon) {
                ExperimentModule.TitleIcon.Rejected -> titleText.append(" ", ImageSpan(itemView.context, R.drawable.ic_experiment_rejected), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ExperimentModule.TitleIcon.Feedback -> titleText.append(" ", ImageSpan(itemView.context, R.drawable.ic_experiment_feedback), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ExperimentModule.TitleIcon.Approved -> titleText.append(" ", ImageSpan(itemView.context, R.drawable.ic_experiment_confirm), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ExperimentModule.TitleIcon.Awaiting -> titleText.append(" ", ImageSpan(itemView.context, R.drawable.ic_experiment_waiting), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                else -> Unit
            }
            vTitleLabel.text = titleText
        }
        val descriptionVisible = description.isNotNullOrBlank()
        vDescriptionLabel.visibility = if (descriptionVisible) VISIBLE else GONE
        if (descriptionVisible) vDescriptionLabel.text = description
        // Ratings are passed straight to the widgets without range checks here.
        vDifficultyRatingBar.current = difficulty
        vDangerRatingBar.current = danger
        vDurationLabel.text = time
        vBoxLabel.visibility = if (boxTitle.isNotNullOrBlank()) VISIBLE else GONE
        if (boxTitle.isNotNullOrBlank()) vBoxLabel.text = boxTitle
    }

    override fun showImage(imageUrl: String, firstFrameUrl: String?, videoUrl: String?) {
        vExperimentImage.visibility = VISIBLE
        vVideoPlayer.visibility = VISIBLE
        vExperimentImageStub.visibility = GONE
        // A null video URL is passed on as an empty string.
        val data = CellVideoHelper.Data(imageUrl, firstFrameUrl, videoUrl ?: "")
        videoHelper.bind(data)
    }

    /**
     * The stub replaces both the image and the player; the video helper is not rebound or cleared
     * here.
     */
    override fun showImageStub() {
        vExperimentImage.visibility = GONE
        vVideoPlayer.visibility = GONE
        vExperimentImageStub.visibility = VISIBLE
    }

    /**
     * When hidden, the button keeps its previous text.
     */
    override fun updateTimeButton(visible: Boolean, text: String) {
        if (visible) {
            vTimeButton.visibility = VISIBLE
            vTimeButton.text = text
        } else {
            vTimeButton.visibility = GONE
        }
    }

    /**
     * Active and Triggered both show the reminder icon over the dimmer; only Triggered also shows
     * the accent view.
     */
    override fun updateReminder(state: ExperimentModule.ReminderState) {
        when (state) {
            ExperimentModule.ReminderState.None -> {
                vReminderImage.visibility = GONE
                vDimmer.visibility = GONE
                vReminderImageAccent.visibility = GONE
            }
            ExperimentModule.ReminderState.Active -> {
                vReminderImage.visibility = VISIBLE
                vDimmer.visibility = VISIBLE
                vReminderImageAccent.visibility = GONE
                vReminderImage.setImageResource(R.drawable.ic_reminder)
            }
            ExperimentModule.ReminderState.Triggered -> {
                vReminderImage.visibility = VISIBLE
                vDimmer.visibility = VISIBLE
                vReminderImageAccent.visibility = VISIBLE
                vReminderImage.setImageResource(R.drawable.ic_reminder)
            }
        }
    }

    override fun updateRetailUnlockedIcon(visible: Boolean) {
        // Only visibility changes; the icon itself comes from the layout.
        vRetailUnlockedImage.visibility = if (visible) VISIBLE else GONE
    }

}

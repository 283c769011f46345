/*
 * Presents one experiment cell in a list. It renders fixed text, a photo status icon, a box
 * subtitle, media and a retail icon from the injected model. It also keeps two live subscriptions,
 * one for the assistant timer that drives the time button and one for the reminder that drives the
 * reminder state. onStart opens both subscriptions before pushing the fixed UI, and onStop clears
 * the disposables they were registered with. The first attach runs onStart directly. Clicks on the
 * time button go to the router, and image load failures fall back to the stub.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.reminder.Reminder
import com.jalvenor.melchemistry.data.reminder.ReminderManager
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerState
import com.jalvenor.melchemistry.ui.common.TimerFormatter
import com.jalvenor.melchemistry.ui.common.TimerFormatter.Type.Finished
import com.jalvenor.melchemistry.ui.common.TimerFormatter.Type.NotStarted
import com.jalvenor.melchemistry.ui.common.TimerFormatter.Type.Paused
import com.jalvenor.melchemistry.ui.common.TimerFormatter.Type.Remaining
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule.Model
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule.Presenter
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule.ReminderState
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule.TitleIcon
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.StringUtil
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import moxy.InjectViewState

@InjectViewState
class ExperimentPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val assistants: AssistantManager,
    private val clock: ClockManager,
    private val timers: TimerManager,
    private val reminders: ReminderManager,
    private val images: ImageManager,
    private val videos: VideoManager,
    private val features: FeatureManager,
    private val model: Model
) : Presenter(resources, analytics) {

    private val experiment = model.experiment

    // Falls back to a placeholder id when the assistant has no running timer
    private val activeTimerId: String
        get() = assistants.getAssistantState(experiment.id)?.activeTimerId
            ?: "invalid"

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The first attach subscribes here, so each later onStart should come after an onStop has
        // cleared the disposables. Otherwise the timer and reminder would each be observed twice.
        onStart()
    }

    override fun onStart() {
        // The timer is chosen by reading activeTimerId once, at subscribe time. If the assistant
        // switches timers, this cell keeps watching the old id until the next onStart.
        setupTimer()
        setupReminder()

        updateUi()
    }

    override fun onStop() {
        clearDisposables()
    }

    private fun updateUi() {
        val title = StringUtil.capitalize(experiment.title)
        val shortDescription = experiment.shortDescription ?: ""
        val difficulty = experiment.difficulty
        val danger = experiment.danger
        // The predicate trim removes every character up to and including space at both ends, so
        // control characters go as well as spaces.
        val time = DateUtil.getTimeWithPostfixes(resources, experiment.duration).trim { it <= ' ' }
        // The first match wins. A disabled share-photo feature hides the icon whatever the status
        // is, and a status that has both feedback and success shows Feedback.
        val titleIcon = when {
            features.isFeatureDisabled(Features.sharePhoto) -> TitleIcon.None
            model.photoUploadStatus.isInProgress -> TitleIcon.Awaiting
            model.photoUploadStatus.hasFeedback -> TitleIcon.Feedback
            model.photoUploadStatus.isSuccess -> TitleIcon.Approved
            model.photoUploadStatus.needRetake -> TitleIcon.Rejected
            else -> TitleIcon.None
        }
        // Builds the subtitle from whichever of the product title and the first box title are
        // present and not blank. For example, "Kit A" and "Crystals" give "Kit A • Crystals", only
        // "Crystals" gives "Crystals", and neither gives "".
        val boxTitleBuilder = StringBuilder()
        val productTitle = when (model.options.showProductTitle) {
            true -> ProductsFormatter.getTitle(resources, experiment.product)
            else -> null
        }

        if (productTitle.isNotNullOrBlank()) {
            boxTitleBuilder.append(productTitle)
        }

        val boxTitle = when (model.options.showBoxTitle) {
            // Only the first box is used, and with no boxes there is no box title.
            true -> model.boxes.firstOrNull()?.title?.capitalize()
            else -> null
        }

        if (boxTitle.isNotNullOrBlank()) {
            // The separator goes in only when a product title came before, so the subtitle never
            // starts with " • ".
            if (boxTitleBuilder.isNotEmpty()) boxTitleBuilder.append(" • ")

            boxTitleBuilder.append(boxTitle)
        }

        val boxTitles = boxTitleBuilder.toString()

        view.updateUi(
            title,
            shortDescription,
            difficulty,
            danger,
            time,
            titleIcon,
            boxTitles
        )

        // A video is looked up only when there is an image. Without a teaser both videoUrl and
        // previewUrl are null, and the preview frame always comes from the prepared video URL.
        val imageUrl = images.getImageUrlForScreen(experiment.images)
        if (imageUrl.isNotNullOrBlank()) {
            val videoUrl = experiment.teaserVideo?.let {
                videos.prepareVideoUrl(it, ignoreCache = false)
            }
            val previewUrl = videoUrl?.let(videos::getFirstFrameUrl)

            view.showImage(imageUrl, previewUrl, videoUrl)
        } else {
            view.showImageStub()
        }

        // Any retail state other than Unlocked shows as locked.
        val isUnlocked = model.retailState == Experiments.RetailState.Unlocked
        view.updateRetailUnlockedIcon(isUnlocked)
    }

    private fun setupTimer() {
        timers.timer(activeTimerId)
            .subscribe(this::updateTimeButton)
            .also(this::addDisposable)
    }

    private fun updateTimeButton(state: TimerState) {
        val formatted = TimerFormatter.formatTimerState(clock, state)
        val type = formatted.type

        // Paused, Remaining and Finished all mark the button active, and only a timer that has not
        // started leaves it inactive with empty text.
        val isActive = type != NotStarted
        val text = when (type) {
            NotStarted -> ""
            Paused -> resources.getString(
                R.string.experiment_details_paused,
                formatted.time
            )
            Remaining -> resources.getString(
                R.string.experiment_details_remaining,
                formatted.time
            )
            // A finished timer shows a continue label instead of a time.
            Finished -> resources.getString(R.string.experiment_details_continue_experiment_button)
        }

        view.updateTimeButton(isActive, text)
    }

    private fun setupReminder() {
        reminders.observeReminder(experiment)
            .subscribe(this::updateReminder)
            .also(this::addDisposable)
    }

    private fun updateReminder(reminder: Reminder) {
        // Active is checked before Triggered, so a reminder that meets both shows as Active.
        val state = when {
            reminders.isActiveReminder(reminder) -> ReminderState.Active
            reminders.isTriggeredReminder(reminder) -> ReminderState.Triggered
            else -> ReminderState.None
        }

        view.updateReminder(state)
    }

    override fun timeButtonClick() {
        router.openAssistant(experiment)
    }

    /**
     * Called by the view when loading fails, and it replaces the image with the same stub used
     * when no image URL exists.
     */
    override fun imageLoadingFailed() {
        view.showImageStub()
    }
}

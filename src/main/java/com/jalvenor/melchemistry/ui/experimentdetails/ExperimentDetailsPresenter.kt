/*
 * Drives the experiment details sheet: on the first attach it shows the title, a video or image,
 * the VR lesson link, and starts streams for the reminder and the photo with its upload status.
 * While the sheet is started, a one-second ticker keeps the start button in step with the
 * assistant's timer or progress, and onStop ends that ticker. A start tap loads the variants
 * fresh, filters them against the profile, and then routes to the variant picker, a sign-in offer
 * or the assistant. Two fields carry state between calls. The photo field feeds a retake, and the
 * variants list, replaced on each start tap, is where variantSelected looks up the chosen
 * subproduct.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.analytics.Analytic
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import com.jalvenor.melchemistry.data.reminder.ReminderManager
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.ui.common.TimerFormatter
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.ui.routing.DeepLink

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import java.util.Date
import java.util.concurrent.TimeUnit

import moxy.InjectViewState

/**
 * The experiment details sheet: media, ratings, detail pages, reminder, photo and the start of the
 * assistant (with the variant choice or a sign-in offer first).
 */
@InjectViewState
class ExperimentDetailsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val auth: AuthManager,
    private val assistants: AssistantManager,
    private val clock: ClockManager,
    private val photoUpload: PhotoUploadManager,
    private val timers: TimerManager,
    private val images: ImageManager,
    private val videos: VideoManager,
    private val reminders: ReminderManager,
    private val features: FeatureManager,
    private val experiments: ExperimentRepository,
    private val experiment: Experiment,
    private val showPhoto: DeepLink.ShowPhoto?
) : ExperimentDetails.Presenter(resources, analytics) {

    /**
     * Each page maps to one experiment field in htmlFor and one title string in titleFor; both
     * whens are exhaustive, so a new entry must be added to each.
     */
    enum class Detail { Reagent, Safety, Faq, ExpectedResult, Disposal, Description, FollowUp, Fact }

    /**
     * Read straight from the experiment for the view; a missing short description becomes an empty
     * string.
     */
    val shortDescription: String get() = experiment.shortDescription.orEmpty()
    val difficulty: Int get() = experiment.difficulty
    val danger: Int get() = experiment.danger
    val duration: String? get() = experiment.duration

    /**
     * Holds only the start button ticker, apart from the disposables given to addDisposable;
     * onStop clears it so ticks stop while hidden, and onDestroy disposes it.
     */
    private val started = CompositeDisposable()
    /**
     * The last non-blank photo from the upload stream, or null when there is none; needRetakePhoto
     * passes it on to the camera screen.
     */
    private var photo: AssistantPhoto? = null
    /**
     * Starts as only this experiment and is replaced by the list that each start tap loads.
     */
    private var variants: List<Experiment> = listOf(experiment)

    override fun getTitle(): String = experiment.title

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.updateTitle(experiment.title, ExperimentDetails.TitleIcon.None)

        // The Vimeo video wins over the teaser; with no Vimeo video and a teaser set, the teaser
        // is shown as a Cloudinary source.
        val videoUrl = experiment.vimeoVideo ?: experiment.teaserVideo
        if (!videoUrl.isNullOrBlank()) {
            val source = if (experiment.vimeoVideo != null) VideoCollection.Source.Vimeo else VideoCollection.Source.Cloudinary
            val analyticData = VideoCollection.AnalyticData("experimentDetails", Analytic.Values().putString("experimentId", experiment.id))
            view.showVideos(VideoCollection.Data(listOf(VideoCollection.Item(source, videoUrl)), analyticData), false)
        } else {
            // With no usable video, an image is shown only if the image manager finds a URL for
            // the experiment's images.
            images.getImageUrlForScreen(experiment.images)?.let { view.showImage(it) }
        }

        // Only the first non-empty VR lesson is linked; if every lesson is empty, the link is
        // hidden.
        val lesson = experiment.vrLessons.firstOrNull { !it.isEmpty }
        if (lesson != null) view.showVrLessonLink(experiment, lesson) else view.hideVrLessonLink()

        reminders.removeTriggeredReminder(experiment)
        // Each emitted reminder shows its time if the manager counts it active, else the
        // no-reminder state; there is no observeOn here, so updates arrive on the stream's own
        // thread.
        reminders.observeReminder(experiment)
            .subscribe { reminder ->
                if (reminders.isActiveReminder(reminder)) view.showActiveReminder(reminder.time) else view.showNoReminder()
            }
            .let(this::addDisposable)

        // combineLatest waits until both the photo and the status have emitted once, then
        // re-renders on each change of either one.
        Flowable.combineLatest(photoUpload.photoFor(experiment.id), photoUpload.statusFor(experiment.id),
            BiFunction<AssistantPhoto, PhotoUpload.Status, Pair<AssistantPhoto, PhotoUpload.Status>> { p, s -> p to s })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (photo, status) -> photoChanged(photo, status) }
            .let(this::addDisposable)

        // A deep link that asks for a photo opens the photo screen at once with its photo and
        // share flag; this runs only on the first attach.
        if (showPhoto != null) {
            router.openTakePhoto(experiment, showPhoto.photo, showPhoto.sharePhotos)
        }
    }

    private fun photoChanged(newPhoto: AssistantPhoto, status: PhotoUpload.Status) {
        // The stub falls back from the default selfie image to the experiment image and then to an
        // empty string.
        val stubUrl = images.getImageUrlForScreen(experiment.defaultSelfieImage)
            ?: images.getImageUrlForScreen(experiment.images).orEmpty()
        // The order decides the icon: a blank URL always gives None, and a retake request outranks
        // feedback, which outranks success; needRetake and isSuccess both true gives Rejected.
        val icon = when {
            newPhoto.url.isBlank() -> ExperimentDetails.TitleIcon.None
            status.needRetake -> ExperimentDetails.TitleIcon.Rejected
            status.hasFeedback -> ExperimentDetails.TitleIcon.Feedback
            status.isSuccess -> ExperimentDetails.TitleIcon.Ok
            else -> ExperimentDetails.TitleIcon.Waiting
        }
        view.updateTitle(experiment.title, icon)
        // A blank URL means no photo, so the field is cleared and a later retake opens the camera
        // without one.
        if (newPhoto.url.isBlank()) {
            photo = null
            view.showTakePhotoButton(stubUrl)
        } else {
            photo = newPhoto
            view.showPhoto(newPhoto, status, stubUrl)
        }
    }

    /**
     * While the sheet is shown, the start button follows the running timer of the assistant.
     */
    fun onStart() {
        // Shown at once rather than after the first one-second tick.
        updateStartButton()
        // interval ticks on RxJava's computation scheduler, so each tick moves to the main thread
        // before it touches the view.
        started.add(Flowable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateStartButton() })
    }

    fun onStop() {
        started.clear()
    }

    /**
     * Timer text comes first: a paused timer shows the paused string and a running one the
     * remaining string, both with the formatted time and the last argument true.
     */
    private fun updateStartButton() {
        val state = assistants.getAssistantState(experiment.id)
        val timerId = state?.activeTimerId
        val timer = timerId?.let { TimerFormatter.formatTimerState(clock, timers, it) }
        when {
            timer?.time != null -> view.updateStartButtonText(true,
                if (timer.type == TimerFormatter.Type.Paused)
                    resources.getString(R.string.experiment_details_timer_paused, timer.time)
                else resources.getString(R.string.experiment_details_timer_remaining, timer.time), true)
            // Without timer text, a state at a position above zero shows Continue; no state, or
            // position 0, shows Start.
            state != null && state.position > 0 -> view.updateStartButtonText(true, resources.getString(R.string.experiment_details_continue), false)
            else -> view.updateStartButtonText(true, resources.getString(R.string.experiment_details_start), false)
        }
    }

    /**
     * A failed variant load completes empty, and toSingle turns that into a list holding only this
     * experiment, so the flow goes on to pair the list with the profile; the empty error handler
     * covers a failing profile load.
     */
    fun startExperimentClicked() {
        analytics.event("experimentStartTapped").putString("experimentId", experiment.id).send()
        // Loaded at the tap, as signing in (from this page too) empties the cache; without them the experiment alone.
        addDisposable(experiments.getExperimentWithVariantsCacheOrServer(experiment.id)
            .map { it.experimentVariants }
            .onErrorComplete()
            .toSingle(listOf(experiment))
            .flatMap { found -> auth.loadProfileFromCacheOrEmpty().map { found to it } }
            .subscribe({ (found, profile) ->
                variants = found
                // Each variant is paired with its own assistant state, and the filter also takes
                // the profile and this experiment's product.
                val candidates = variants.map { ExperimentDetailsVariantFilter.ExperimentWithState(it, assistants.getAssistantState(it.id)) }
                val shown = ExperimentDetailsVariantFilter().filter(candidates, profile, experiment.product)
                // Two or more shown variants open the picker, which is told whether the user is
                // signed out; with one or none, a signed-out user is asked to sign in, and
                // otherwise the assistant opens on that variant or, if none passed, on this
                // experiment.
                when {
                    shown.size > 1 -> router.selectVariant(shown.map { it.subproduct }, !auth.isLoggedIn())
                    !auth.isLoggedIn() -> router.askForSignIn()
                    else -> router.openAssistant(shown.firstOrNull() ?: experiment)
                }
            }, {}))
    }

    /**
     * A detail is offered only when its HTML is neither null nor blank; an experiment with no
     * reagents gives null, so the Reagent page is hidden.
     */
    fun canShowDetail(detail: Detail): Boolean = !htmlFor(detail).isNullOrBlank()

    fun showDetailClicked(detail: Detail) {
        // Null HTML does nothing here, but blank HTML is not stopped; canShowDetail is the check
        // for that.
        val html = htmlFor(detail) ?: return
        router.openHtmlDetails(resources.getString(titleFor(detail)), html, experiment.id)
    }

    private fun htmlFor(detail: Detail): String? = when (detail) {
        // Reagents become an HTML unordered list with one item per reagent, as title × count: a
        // reagent titled Salt with count 2 gives the item Salt × 2. An empty list gives null
        // rather than an empty list.
        Detail.Reagent -> experiment.reagents.takeIf { it.isNotEmpty() }
            ?.joinToString("", "<ul>", "</ul>") { "<li>${it.title} × ${it.count}</li>" }
        Detail.Safety -> experiment.safetyWarnings
        Detail.Faq -> experiment.faq
        Detail.ExpectedResult -> experiment.expectedResult
        Detail.Disposal -> experiment.disposal
        Detail.Description -> experiment.scientificDescription
        Detail.FollowUp -> experiment.followUp
        Detail.Fact -> experiment.itIsInteresting
    }

    private fun titleFor(detail: Detail): Int = when (detail) {
        Detail.Reagent -> R.string.experiment_details_reagents
        Detail.Safety -> R.string.experiment_details_safety
        Detail.Faq -> R.string.experiment_details_faq
        Detail.ExpectedResult -> R.string.experiment_details_expected_result
        Detail.Disposal -> R.string.experiment_details_disposal
        Detail.Description -> R.string.experiment_details_description
        Detail.FollowUp -> R.string.experiment_details_follow_up
        Detail.Fact -> R.string.experiment_details_fact
    }

    override fun takePhotoClicked() {
        router.openTakePhoto(experiment, null, null)
    }

    override fun photoClicked() {
        router.openPhoto(experiment)
    }

    override fun reminderClicked() {
        // The manager's isActiveReminder decides: an active reminder opens the time editor with
        // its time, otherwise a new time is picked.
        val reminder = reminders.reminderFor(experiment)
        if (reminders.isActiveReminder(reminder)) router.editReminderTime(reminder.time) else router.selectReminderTime()
    }

    override fun variantSelected(subropduct: Experiment.Subproduct) {
        // Uses the list from the last start tap; a subproduct not found there opens this
        // experiment.
        router.openAssistant(variants.firstOrNull { it.subproduct == subropduct } ?: experiment)
    }

    override fun variantSignInSelected() {
        signInSelected()
    }

    override fun skipSelected() {
        // Skipping opens the assistant on this experiment itself, not on a variant.
        router.openAssistant(experiment)
    }

    override fun signInSelected() {
        // The sign-in deep link carries this experiment and points back to these details.
        router.openSignIn(DeepLink.ExperimentDetails(DeepLink.ExperimentOrId.Experiment(experiment), null))
    }

    override fun photoTaked(photo: AssistantPhoto) {
        // The photo is stored on the assistant state, which is created first if the experiment has
        // none yet.
        assistants.photoChanged(assistants.getOrCreateAssistantState(experiment), photo)
    }

    override fun needRetakePhoto() {
        // Reopens the camera with the last shown photo, or with null if the stream gave none.
        router.openTakePhoto(experiment, photo, null)
    }

    /**
     * A null time is the cleared selection: the reminder is removed.
     */
    override fun reminderTimeSelected(time: Date?) {
        if (time == null) reminders.removeReminder(experiment) else reminders.addReminder(experiment, time)
    }

    override fun onDestroy() {
        // The ticker is disposed here because it is not held by addDisposable.
        started.dispose()
        super.onDestroy()
    }
}

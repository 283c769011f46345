/*
 * Runs one experiment's assistant. It builds the assistant and its ordered step list, loads or
 * creates the saved state, and writes each page change into that state. On first attach it
 * preloads the media, picks the start page and shows it, either alone or together with a photo
 * through the router. Photo and selfie writes go through the assistant manager and then emit on
 * changed. Timer callbacks record starts and resets in the state, and stopped schedules again any
 * timers still running.
 */
package com.jalvenor.melchemistry.ui.assistant

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.AudioManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.AssistantUtils
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.timer.TimerUtils
import com.jalvenor.melchemistry.ui.assistant.steps.ExperimentWorkState
import com.jalvenor.melchemistry.ui.common.TimerFormatter
import com.jalvenor.melchemistry.ui.routing.DeepLink
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import moxy.InjectViewState

/**
 * Drives the steps pager: the starting page (saved position, a given step or the photo step), the
 * progress, and the parent side of every step (next step, survey outcome, timers, photo, selfie).
 */
@InjectViewState
class AssistantPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val assistants: AssistantManager,
    private val repository: ExperimentRepository,
    private val clock: ClockManager,
    private val timers: TimerManager,
    private val images: ImageManager,
    private val videos: VideoManager,
    private val audios: AudioManager,
    override val experiment: Experiment,
    private val stepId: Int?,
    private val showPhoto: DeepLink.ShowPhoto?
) : AssistantModule.Presenter(resources, analytics) {

    override val assistant: Assistant = assistants.createAssistant(experiment)

    // Concatenated in order id order, so a step's page is its position in this list.
    override val steps: List<AssistantStep> =
        assistant.preparatorySteps + assistant.actionSteps + assistant.finalSteps + assistant.vrLessonSteps

    /**
     * The saved state for this experiment; position, photo, selfie and timer records are passed to
     * assistants together with it.
     */
    private val state = assistants.getOrCreateAssistantState(experiment)

    /**
     * Emits Unit after each photo or selfie write. A PublishProcessor replays nothing, so a
     * subscriber sees only writes made after it subscribed.
     */
    private val changedProcessor = PublishProcessor.create<Unit>()

    override val changed: Flowable<Unit> = changedProcessor

    /**
     * Starts as Unknown and is not written to state here, so a new presenter begins with no survey
     * answer.
     */
    override var experimentWorkState: ExperimentWorkState = ExperimentWorkState.Unknown

    override var photo: AssistantPhoto?
        get() = state.photo
        set(value) {
            assistants.photoChanged(state, value)
            // Emitted after the manager call returns, so listeners react only once photoChanged
            // has run.
            changedProcessor.onNext(Unit)
        }

    override var selfie: AssistantPhoto?
        get() = state.selfie
        set(value) {
            assistants.selfieChanged(state, value)
            changedProcessor.onNext(Unit)
        }

    /**
     * -1 matches no page, so the first pageSelected call, from onFirstViewAttach, is never skipped
     * by its same-position check.
     */
    private var position = -1

    override fun getTitle(): String = assistant.title

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Only the first element of each image URL pair is preloaded, at disk cache level; the
        // result is subscribed to only so the preload runs.
        addDisposable(
            images.preloadImagesBig(AssistantUtils.getAllImageUrls(assistant).map { it.first }, ImageManager.CacheLevel.Disk)
                .subscribe()
        )
        videos.preload(AssistantUtils.getAllVideoUrls(assistant).map { videos.prepareVideoUrl(it, false, 1920) })

        val takePhotoPosition = steps.indexOfFirst { it.type == AssistantStep.Type.TakePhoto }
        val stepPosition = stepId?.let { id -> steps.indexOfFirst { it.serverOrderId == id } } ?: -1
        // The start page is chosen in priority order: a ShowPhoto link when a TakePhoto step
        // exists, then the step whose serverOrderId equals stepId, else the saved position. A
        // stepId with no match yields -1 and falls through; coerceIn then keeps a stale saved
        // position within 0..steps.size-1.
        val start = when {
            showPhoto != null && takePhotoPosition >= 0 -> takePhotoPosition
            stepPosition >= 0 -> stepPosition
            else -> state.position
        }.coerceIn(0, steps.size - 1)

        // This records the start page and sets the progress and the back or close button before
        // the page is shown or the router takes over.
        pageSelected(start)
        val photo = showPhoto?.photo
        // A link without a photo, or an experiment with no TakePhoto step, just shows the start
        // page.
        if (showPhoto != null && takePhotoPosition >= 0 && photo != null) {
            router.showStepAndPhoto(start, photo, showPhoto.sharePhotos)
        } else {
            view.showPage(start)
        }
    }

    override fun cancelClicked() {
        router.finish()
    }

    override fun scanCodeClicked() {
        analytics.event("assistantScanCodeTapped")
            .putString("experimentId", experiment.id)
            .send()
        router.openCodeScanner()
    }

    override fun pageSelected(position: Int) {
        // A repeat call for the current page does nothing, so there is no extra save or redraw.
        if (position == this.position) return
        this.position = position
        assistants.positionChanged(assistant, state, position)
        view.showPage(position)
        view.updateProgressBar(position)
        // Final steps get a close button and every other page a back button.
        if (steps[position].type == AssistantStep.Type.Final) view.showCloseButton() else view.showBackButton()
    }

    /**
     * Each timer state becomes its formatted time, or an empty string when the formatter gives
     * none.
     */
    override fun timerText(step: AssistantActionStep): Flowable<String> =
        timers.timer(step.timerId).map { TimerFormatter.formatTimerState(clock, it).time ?: "" }

    override fun started() {
        timers.experimentShowed(experiment.id)
    }

    override fun stopped() {
        // Sets the running timers' alarms again: createTimer keeps a stored state and schedules it.
        val now = clock.currentTimeMillis()
        // Only action steps carry timers. A timer counts only if it is active and not paused at
        // the same now, so paused or ended timers are left alone.
        steps.filterIsInstance<AssistantActionStep>().mapNotNull { timers.getTimerState(it.timerId) }
            .filter { TimerUtils.isActive(it, now) && !TimerUtils.isPaused(it, now) }
            .forEach { timers.createTimer(it.params) }
    }

    override fun needNextStep() {
        router.showNextStep()
    }

    override fun needFinalStepAndSorry() {
        router.showFinalStepAndSorry(experiment)
    }

    override fun needFinalStepAndRate() {
        router.showFinalStepAndRate(experiment)
    }

    override fun needTakePhotoStepAndPicker() {
        router.showTakePhotoStepAndPicker()
    }

    override fun needTakePhotoStep() {
        router.showTakePhotoStep()
    }

    override fun timerStarted(timerStep: AssistantActionStep) {
        // Recorded by the step's orderId, not its page position.
        assistants.timerStarted(assistant, state, timerStep.orderId)
    }

    /**
     * Moves on from the timer page when the timer ends while the user is on it.
     */
    override fun timerFinished(timerStep: AssistantActionStep, wasDisplayed: Boolean) {
        // Both checks matter: a timer that ends off-screen, or after the user has moved to another
        // page, does not advance the pager.
        if (wasDisplayed && steps.getOrNull(position) == timerStep) {
            router.showNextStep()
        }
    }

    override fun timerReseted(timerStep: AssistantActionStep) {
        assistants.timerReseted(assistant, state, timerStep.orderId)
    }

    /**
     * The start-timer page starts its timer on the next page, the active timer step.
     */
    override fun startTimerClicked(timerStep: AssistantActionStep) {
        router.showNextStep()
    }
}

/*
 * Shows the parent's selfie, or the assistant's default when the parent's is missing or empty. It
 * switches the colour filter from the photo's prepared flag. It refreshes on every UI update and
 * on every parent.changed emission. shownSelfie remembers the last displayed object, so the image
 * reloads only when a different instance appears. Prepare stores a prepared copy back in the
 * parent.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.process

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import moxy.InjectViewState

/**
 * Shows the selfie (or the assistant's default one) and turns on the colour filter on "prepare".
 */
@InjectViewState
class ProcessSelfieStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    videos: VideoManager,
    clock: ClockManager,
    assistant: Assistant,
    step: AssistantActionStep
) : ProcessSelfieStep.Presenter(resources, analytics, videos, clock, assistant, step) {

    // The photo shown, not its URL: a retake keeps the file name.
    private var shownSelfie: AssistantPhoto? = null

    /**
     * Built once, so the identity check below sees the same default instance on every call.
     */
    private val defaultSelfie = AssistantPhoto(assistant.defaultSelfieImage)

    private val selfie: AssistantPhoto
        get() = parent.selfie?.takeIf { it.isNotEmpty } ?: defaultSelfie

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposable(parent.changed.subscribe { updateSelfie() })
    }

    override fun updateUi() {
        super.updateUi()
        updateSelfie()
    }

    private fun updateSelfie() {
        val selfie = selfie
        // This is a reference comparison. A new object reloads the image even when its URL is
        // equal.
        if (selfie !== shownSelfie) {
            shownSelfie = selfie
            view.showActionImage(selfie.url, true)
        }
        // The prepare button and filter follow the prepared flag on every call, even when the
        // image itself is not reloaded.
        if (selfie.prepared) {
            view.hidePrepareButton()
            view.enableImageFilter(false)
        } else {
            view.showPrepareButton()
            view.disableImageFilter()
        }
    }

    override fun prepareTapped() {
        // The same picture, prepared: not loaded again.
        shownSelfie = selfie.copy(prepared = true)
        // While this copy is non-empty, the selfie getter returns this same instance. The next
        // updateSelfie then finds it identical and skips the reload.
        parent.selfie = shownSelfie
        view.hidePrepareButton()
        view.enableImageFilter(true)
    }
}

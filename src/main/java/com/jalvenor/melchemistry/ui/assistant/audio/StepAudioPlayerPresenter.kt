package com.jalvenor.melchemistry.ui.assistant.audio

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.AudioManager
import moxy.InjectViewState

@InjectViewState
class StepAudioPlayerPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val audios: AudioManager,
    val data: StepAudioPlayer.Data,
) : StepAudioPlayer.Presenter(resources, analytics) {

    /**
     * Runs only for the first attached view. Later views receive the same commands replayed from
     * the view state.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val url = audios.getCachedOrRealUrl(data.audioUrl)
        view.loadAudio(url)
        view.loadPhoto(data.photoUrl)
        // The replay button stays hidden while audio plays and is shown only after completion.
        view.updateReplayButton(false)
    }

    private var audioIsEnded = false

    override fun fragmentResumed() {
        // Once playback has ended, coming back to the screen does not restart it. Only replay
        // does.
        if (!audioIsEnded) {
            view.resumeAudio()
        }
    }

    override fun fragmentPaused() {
        view.pauseAudio()
    }

    override fun fragmentDestroyed() {
        view.releaseAudio()
    }

    override fun audioEnded() {
        audioIsEnded = true
        view.updateReplayButton(true)
    }

    override fun replayTapped() {
        // Cleared first so that a later resume plays normally again.
        audioIsEnded = false
        view.resumeAudioFromStart()
        view.updateReplayButton(false)
    }
}

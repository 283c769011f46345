/*
 * Shows one assistant step as a photo with spoken audio, a progress ring, a visualization and a
 * replay button. The presenter calls the view methods here. Audio is prepared asynchronously, so
 * start requests made before preparation are queued and run once the player is ready. A per-frame
 * loop runs while audio plays and pushes playback progress and a level value to the two widgets.
 * Lifecycle callbacks forward to the presenter, and the player is released on destroy.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.animation.AnimationLoop
import com.jalvenor.melchemistry.ui.animation.Animations
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageUtils
import kotlinx.android.synthetic.main.w_step_audio_player.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class StepAudioPlayerFragment : BaseFragment(), StepAudioPlayer.View {

    @InjectPresenter
    lateinit var presenter: StepAudioPlayerPresenter

    @ProvidePresenter
    fun providePresenter(): StepAudioPlayerPresenter {
        // Throws if the fragment was created without a "data" parcelable in its arguments.
        val data = arguments?.getParcelable<StepAudioPlayer.Data>("data")
            ?: throw IllegalArgumentException()
        return StepAudioPlayerPresenter(resources, core.analytics, core.audios, data)
    }

    override fun provideLayout(): Int {
        return R.layout.w_step_audio_player
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vReplayButton.setBehavior(ClickableBehaviors.childrenAlpha(
            vReplayIcon,
        ))
        vReplayButton.setOnClickListener {
            presenter.replayTapped()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.fragmentResumed()
    }

    override fun onPause() {
        super.onPause()
        presenter.fragmentPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.fragmentDestroyed()
        // Repeated calls are harmless because releaseAudio nulls both the player and the updater
        // after releasing them. The presenter's fragmentDestroyed also calls releaseAudio.
        releaseAudio()
    }

    private var mediaPlayer: MediaPlayer? = null
    private var rmsUpdater: StepAudioRmsUpdater? = null

    override fun loadPhoto(url: String) {
        ImageUtils.into(vPhotoImage).from(url).load()
    }

    override fun loadAudio(url: String) {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
        val systemAudioManager = ContextCompat.getSystemService(
            requireContext(),
            android.media.AudioManager::class.java,
        ) ?: throw IllegalArgumentException()
        // A newly generated session id is applied to the player before its data source is set.
        val audioSessionId = systemAudioManager.generateAudioSessionId()

        mediaPlayer = MediaPlayer().apply {
            setAudioSessionId(audioSessionId)
            setAudioAttributes(audioAttributes)
            setOnCompletionListener {
                presenter.audioEnded()
            }
            setDataSource(url)
        }

        // Preparation runs asynchronously, so the player cannot start yet. Play requests go
        // through whenPrepared until the prepared callback fires.
        preparePlayer()

        val mediaPlayer = mediaPlayer!!
        rmsUpdater = StepAudioRmsUpdater.Fake(mediaPlayer)
        // Resets the ring to empty for the newly loaded track.
        vProgress.update(0f)
    }

    /**
     * Clears the prepared flag before prepareAsync, so calls to whenPrepared queue their actions.
     * The callback runs each queued action once, in order, and then empties the queue.
     */
    private fun preparePlayer() {
        mediaPlayer?.apply {
            playerIsPrepared = false
            setOnPreparedListener {
                playerIsPrepared = true
                playerPreparedListeners.forEach {
                    it.invoke()
                }
                playerPreparedListeners.clear()
            }
            prepareAsync()
        }
    }

    private var playerIsPrepared = false
    private val playerPreparedListeners = mutableListOf<() -> Unit>()

    /**
     * Runs the action immediately if the player is prepared, otherwise defers it until the
     * prepared callback fires.
     */
    private fun whenPrepared(action: () -> Unit) {
        if (playerIsPrepared) {
            action.invoke()
        } else {
            playerPreparedListeners.add(action)
        }
    }

    /**
     * Stops the frame loop together with the player, so progress and visualization freeze at the
     * paused position.
     */
    override fun pauseAudio() {
        mediaPlayer?.pause()
        rmsUpdater?.stop()
        updateLoop.stop()
    }

    override fun resumeAudio() {
        whenPrepared {
            mediaPlayer?.start()
            rmsUpdater?.start()
            updateLoop.start()
        }
    }

    override fun resumeAudioFromStart() {
        whenPrepared {
            mediaPlayer?.seekTo(0)
            mediaPlayer?.start()
            rmsUpdater?.start()
            updateLoop.start()
        }
    }

    /**
     * Drops any queued start actions along with the player they targeted.
     */
    override fun releaseAudio() {
        mediaPlayer?.release()
        mediaPlayer = null
        playerPreparedListeners.clear()

        rmsUpdater?.release()
        rmsUpdater = null
    }

    private var replayButtonVisible = true
    /**
     * The early return keeps an already running fade from restarting when the same state is
     * requested again.
     */
    override fun updateReplayButton(visible: Boolean) {
        if (replayButtonVisible == visible) {
            return
        }
        replayButtonVisible = visible

        // When Moxy is replaying saved view commands, such as after recreation, the button
        // switches state instantly instead of fading.
        val shouldAnimate = !presenter.isInRestoreState(this)
        if (visible) {
            if (shouldAnimate) {
                vReplayButton.visibility = View.VISIBLE
                vReplayButton.alpha = 0f
                // Each animate() call returns the same animator, so the duration set here and the
                // interpolator set on the next call apply to one animation.
                vReplayButton.animate()
                    .alpha(1f)
                    .duration = Animations.changeDuration
                vReplayButton.animate()
                    .setInterpolator(Animations.changeInterpolator)
                    .start()
            } else {
                vReplayButton.visibility = View.VISIBLE
            }
        } else {
            if (shouldAnimate) {
                vReplayButton.animate()
                    .alpha(0f)
                    .duration = Animations.changeDuration
                vReplayButton.animate()
                    .setInterpolator(Animations.changeInterpolator)
                    .withEndAction {
                        // The button is marked GONE only after the fade-out finishes, so it stays
                        // visible while it fades.
                        vReplayButton.visibility = View.GONE
                    }
                    .start()
            } else {
                vReplayButton.visibility = View.GONE
            }
        }
    }

    /**
     * Started in resumeAudio and the resume-from-start path, stopped in pauseAudio. Each tick
     * calls update.
     */
    private val updateLoop = AnimationLoop {
        update()
    }

    private fun update() {
        val mediaPlayer = this.mediaPlayer ?: return
        // Progress is a fraction of the track, so a position of 15000 ms in a 60000 ms track gives
        // 0.25.
        val progress = mediaPlayer.currentPosition.toFloat() / mediaPlayer.duration
        vProgress.update(progress)

        rmsUpdater?.let {
            it.update()
            vVisualization.update(it.rms)
        }
    }

}

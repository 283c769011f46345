/*
 * Connects an ExoPlayer instance to a PlayerView and its custom buttons, keeping a shared
 * PlayerState in step with the player. The constructor finds the optional views, creates or adopts
 * the player in initializePlayer, then refreshes the UI. After that, player state callbacks,
 * button clicks and a periodic progress task all flow into updateUi and updateVisibility.
 * PlayerState holds the playing, mute and position values, so a controller built later on the same
 * state resumes where this one stopped. release ends the session, and afterwards the listener and
 * progress task check mReleased and stop acting.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalvenor.melchemistry.R;
import com.jalvenor.melchemistry.ui.widget.buttons.CheckableImageButton;
import com.jalvenor.melchemistry.util.PeriodicalExecutor;
import com.jalvenor.melchemistry.util.exo.ExoUtils;

import timber.log.Timber;

public class BasePlayerController {

    /**
     * Latches true the first time updateUi sees playWhenReady. Until then the controller stays
     * shown and the progress, rotate and mute views stay hidden.
     */
    private boolean mWasStarted = false;
    /**
     * Set on the first STATE_READY, which swaps the loading view for the play button; only reset
     * clears it.
     */
    private boolean mReady = false;
    protected final PlayerView mView;
    protected final PlayerState mState;
    protected final String mVideoUrl;
    protected SimpleExoPlayer mPlayer;
    protected PlayerProgressWidget vProgress;

    protected View vLoadingProgress;

    protected CheckableImageButton vPlayButton;
    protected CheckableImageButton vRotateButton;
    protected CheckableImageButton vMuteButton;

    private boolean mCanRotate = true;
    /**
     * Set first in release, so listener callbacks and progress ticks arriving afterwards are
     * ignored.
     */
    private boolean mReleased = false;

    private Runnable mOnRotateClickListener;

    private PeriodicalExecutor mProgressUpdater;

    /**
     * Only the ENDED and READY playback states are acted on; any other state change is ignored.
     */
    Player.EventListener mListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (mReleased) return;

            switch (playbackState) {
                case Player.STATE_ENDED:
                    onPlayerEnded();
                    break;
                case Player.STATE_READY:
                    onPlayerReady();
                    break;
            }
        }
    };

    public interface OnRotateClickListener {
        void onRotateClick(boolean vertical);
    }

    public BasePlayerController(PlayerView view, PlayerState state, String videoUrl, boolean autoPlay, boolean repeat) {
        this(view, state, videoUrl, autoPlay, repeat, null);
    }

    public BasePlayerController(PlayerView view, PlayerState state, String videoUrl, boolean autoPlay, boolean repeat, SimpleExoPlayer player) {
        mView = view;
        mState = state;
        mVideoUrl = videoUrl;

        // Any of these views may be absent from the layout, so every later use is null-checked.
        vLoadingProgress = view.findViewById(R.id.vLoadingProgress);
        vProgress = view.findViewById(R.id.vProgress);
        vPlayButton = view.findViewById(R.id.vPlayButton);
        vRotateButton = view.findViewById(R.id.vRotateButton);
        vMuteButton = view.findViewById(R.id.vMuteButton);

        if (vPlayButton != null) vPlayButton.setOnClickListener(v -> onPlayClick());
        if (vRotateButton != null) vRotateButton.setOnClickListener(v -> onRotateClick());
        if (vMuteButton != null) vMuteButton.setOnClickListener(v -> onMuteClick());

        view.setUseController(true);

        // Player setup must finish before updateUi, which reads the player's play flag, position,
        // duration and audio format.
        initializePlayer(videoUrl, autoPlay, repeat, player);
        onPlayerInitialized();

        mListener.onSeekProcessed();
    }

    /**
     * Check that player was fully released.
     *
     * @return the released state of player instance.
     */
    public boolean isReleased() {
        return mReleased;
    }

    public boolean wasStarted() {
        return mWasStarted;
    }

    /**
     * Check that player was fully initialized.
     *
     * @return the initialized state of player instance.
     */
    public boolean isReady() {
        return mReady;
    }

    public boolean isPlaying() {
        return mPlayer.getPlayWhenReady();
    }

    public PlayerState getState() {
        return mState;
    }

    public boolean getCanRotate() {
        return mCanRotate;
    }

    public void setCanRotate(boolean canRotate) {
        mCanRotate = canRotate;
        updateVisibility();
    }

    protected void updatePlayerVolume() {
        if (mState.isMute()) {
            mPlayer.setVolume(0f);
        } else {
            mPlayer.setVolume(1f);
        }
    }

    protected void updateUi() {
        boolean playWhenReady = mPlayer.getPlayWhenReady();

        // Once true, the flag is never cleared here; only reset clears it.
        if (!mWasStarted) mWasStarted = playWhenReady;

        if (!mWasStarted)
            mView.showController();
        // Before the first start, touches do not hide the controller, so the play button stays
        // reachable.
        mView.setControllerHideOnTouch(mWasStarted);
        if (vPlayButton != null) vPlayButton.setChecked(playWhenReady);
        if (vMuteButton != null) vMuteButton.setChecked(mState.isMute());

        mView.setKeepScreenOn(playWhenReady);

        if (vMuteButton != null) vMuteButton.setChecked(mState.isMute());
        // This second set overrides the earlier one, so the play button ends up reflecting mState
        // rather than the player's flag.
        if (vPlayButton != null) vPlayButton.setChecked(mState.isPlaying());

        updateProgress();

        updateVisibility();
    }

    protected void updateProgress() {
        // Fraction of the clip played; for example, 15000 ms of 60000 ms gives 0.25.
        updateProgress(((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()));
    }

    protected void updateProgress(float progress) {
        if (vProgress != null) vProgress.setProgress(progress);
    }

    protected void updateVisibility() {
        // The mute button appears only when the player reports an audio format.
        boolean hasSound = mPlayer.getAudioFormat() != null;
        updateVisibility(vProgress, mWasStarted);
        updateVisibility(vRotateButton, mWasStarted && mCanRotate);
        updateVisibility(vMuteButton, mWasStarted && hasSound);
        updateVisibility(vPlayButton, mReady);
        updateVisibility(vLoadingProgress, !mReady);
    }

    protected void updateVisibility(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void onPlayClick() {
        togglePlayPause();
    }

    void onRotateClick() {
        if (mOnRotateClickListener != null) mOnRotateClickListener.run();
    }

    void onMuteClick() {
        if (needToIgnore()) return;
        toggleMute();
    }

    public void togglePlayPause() {
        // The state is flipped first, and play or pause then sets it again to the same value.
        mState.setPlaying(!mState.isPlaying());
        if (mState.isPlaying()) {
            play();
        } else {
            pause();
        }
    }

    public void toggleMute() {
        if (mState.isMute()) {
            unmute();
        } else {
            mute();
        }
    }

    public void mute() {
        // mute and unmute return early when already in the requested state, skipping a redundant
        // volume change and UI refresh.
        if (mState.isMute()) return;

        mState.setMute(true);
        updatePlayerVolume();
        updateUi();
    }

    public void unmute() {
        if (!mState.isMute()) return;

        mState.setMute(false);
        updatePlayerVolume();
        updateUi();
    }

    protected void onPlayerInitialized() {
        updateUi();
    }

    private Runnable mOnFinishedListener;

    protected void onPlayerEnded() {
        // The finished callback runs before the progress task stops and the saved position returns
        // to 0, so a later controller on this state starts from the beginning.
        if (mOnFinishedListener != null) mOnFinishedListener.run();
        mProgressUpdater.stop();
        mState.setPosition(0);
        updateUi();
    }

    public void setOnFinishedListener(Runnable onFinishedListener) {
        mOnFinishedListener = onFinishedListener;
    }

    protected void onPlayerReady() {
        mReady = true;
        updateUi();
    }

    protected void initializePlayer(String videoUrl, boolean autoPlay, boolean repeat, SimpleExoPlayer player) {
        Timber.d("videoUrl: " + videoUrl);

        Context context = mView.getContext();
        context = context.getApplicationContext();

        Log.d("VideoController", "Create player " + videoUrl);

        // An injected player is reused as given; otherwise ExoUtils builds one.
        mPlayer = player != null ? player : ExoUtils.createPlayer(context);

        setVideoUrl(videoUrl, autoPlay, context);
        updatePlayerVolume();

        mPlayer.addListener(mListener);

        // Resumes from the position saved in the shared state and shows it on the bar before any
        // playback tick.
        long position = mState.getPosition();
        mPlayer.seekTo(position);
        if (repeat) mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        float progress = ((float) position / mPlayer.getDuration());
        if (vProgress != null) vProgress.setProgress(progress);

        mView.setPlayer(mPlayer);

        // Runs with a period of 25 in PeriodicalExecutor's units. Each tick while playing advances
        // the bar and saves the position into mState, and once the controller is released the task
        // stops itself.
        mProgressUpdater = new PeriodicalExecutor(() -> {
            if (mReleased) {
                mProgressUpdater.stop();
                return;
            }

            if (!mPlayer.getPlayWhenReady()) return;

            updateProgress();
            mState.setPosition(mPlayer.getCurrentPosition());
        }, 25);

        // Without autoplay, the task starts only when play is called.
        if (autoPlay) {
            mProgressUpdater.start();
        }
    }

    public void setVideoUrl(String videoUrl, boolean autoPlay, Context context) {
        ExoUtils.preparePlayer(context, mPlayer, videoUrl);
        mState.setPlaying(autoPlay);
        mPlayer.setPlayWhenReady(autoPlay);
    }

    public void seekTo(long position) {
        if (position < 0) position = 0;
        // Clamps the position into [0, duration - 1]: with a duration of 10000, 12000 becomes 9999
        // and -5 becomes 0. While the duration is not positive, only the lower bound applies.
        if (mPlayer.getDuration() > 0 && position > mPlayer.getDuration() - 1) position = mPlayer.getDuration() - 1;

        mState.setPosition(position);
        mPlayer.seekTo(position);

        updateProgress();
        updateUi();
    }

    public void play() {
        mState.setPlaying(true);
        mView.hideController();
        mPlayer.setPlayWhenReady(true);
        mProgressUpdater.start();
        updateUi();
    }

    public void pause() {
        mState.setPlaying(false);
        mPlayer.setPlayWhenReady(false);
        mProgressUpdater.stop();
        updateUi();
    }

    public void release() {
        mReleased = true;
        mProgressUpdater.stop();
        mPlayer.stop();
        mPlayer.release();
        Log.d("VideoController", "Release player " + mVideoUrl);
    }

    protected void showControlsAlways() {
        mView.showController();
        mView.setControllerHideOnTouch(false);
        // A timeout of -1 keeps the controller from hiding on its own.
        mView.setControllerShowTimeoutMs(-1);
    }

    private boolean hasInitializedPlayer() {
        return mPlayer != null;
    }

    protected boolean needToIgnore() {
        // True before a player exists or after release; the mute click checks it.
        return !hasInitializedPlayer() || mReleased;
    }

    public void setOnRotateClickListener(Runnable onRotateClickListener) {
        mOnRotateClickListener = onRotateClickListener;
    }

    /**
     * Unlike pause, this also stops the player itself, not only its play flag.
     */
    public void stop() {
        mState.setPlaying(false);
        mPlayer.setPlayWhenReady(false);
        mPlayer.stop();
        mProgressUpdater.stop();
        updateUi();
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void reset() {
        // Clearing both latches returns the UI to its pre-start look: the controller is shown, the
        // loading view is visible and the extra buttons are hidden until the next READY.
        mWasStarted = false;
        mReady = false;
        mState.setPlaying(false);
        mPlayer.setPlayWhenReady(false);
        mProgressUpdater.stop();
        seekTo(0);
        updateUi();
    }

}

/*
 * Player controller for an action step video whose controls stay shown once the player is ready,
 * and where both the close button and the controls area invoke one close callback.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer;

import android.graphics.Color;

import com.google.android.exoplayer2.ui.PlayerView;
import com.jalvenor.melchemistry.R;

public class ActionStepPlayerController extends BasePlayerController {

    private Runnable mOnCloseClickListener;

    public ActionStepPlayerController(PlayerView view, String videoUrl, boolean autoPlay) {
        // Playback never repeats here, and the transparent shutter lets whatever is behind the
        // view show before the first frame.
        super(view, new PlayerState(true), videoUrl, autoPlay, false);
        view.setShutterBackgroundColor(Color.TRANSPARENT);
        view.findViewById(R.id.vCloseVideoButton).setOnClickListener(v -> onCloseVideoClick());
        view.findViewById(R.id.vControlsContainer).setOnClickListener(v -> onControlsContainerClick());
    }

    @Override
    protected void onPlayerReady() {
        super.onPlayerReady();
        showControlsAlways();
    }

    void onCloseVideoClick() {
        if (mOnCloseClickListener != null)
            mOnCloseClickListener.run();
    }

    /**
     * A tap anywhere on the controls area closes the video the same way as the close button.
     */
    void onControlsContainerClick() {
        if (mOnCloseClickListener != null)
            mOnCloseClickListener.run();
    }

    @Override
    public void release() {
        super.release();
        // Dropping the callback after release means later clicks do nothing.
        mOnCloseClickListener = null;
    }

    public void setOnCloseClickListener(Runnable onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }
}

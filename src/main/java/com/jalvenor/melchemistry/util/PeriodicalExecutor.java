/*
 * Runs an action once at start() and then again each time a Choreographer frame callback fires,
 * until stop() is called. The action and the rescheduling share mStarted, so an action that calls
 * stop() ends the loop.
 */
package com.jalvenor.melchemistry.util;

import android.view.Choreographer;

public class PeriodicalExecutor {

    private final Runnable mAction;
    private final long mPeriod;

    /**
     * One callback instance is kept, so that removeFrameCallback in unschedule() can match the one
     * that was posted.
     */
    private final Choreographer.FrameCallback mFrameCallback =
            frameTimeNanos -> runActionAndSchedule();

    private boolean mStarted;

    public PeriodicalExecutor(Runnable action, long period) {
        mAction = action;
        mPeriod = period;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }

        mStarted = true;

        runActionAndSchedule();
    }

    public void stop() {
        if (!mStarted) {
            return;
        }

        mStarted = false;

        unschedule();
    }

    private void runActionAndSchedule() {
        mAction.run();

        // Checked after the action, so a stop() called from inside the action prevents the next
        // post.
        if (mStarted) {
            schedule();
        }
    }

    /**
     * Choreographer.getInstance() is per thread and needs a Looper, so start and stop belong on
     * the same looper thread.
     */
    private void schedule() {
        Choreographer.getInstance().postFrameCallbackDelayed(mFrameCallback, mPeriod);
    }

    private void unschedule() {
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
    }

}

/*
 * Logs debug messages prefixed with the seconds elapsed since construction or the last reset(),
 * unless logging is turned off.
 */
package com.jalvenor.melchemistry.util;

import android.util.Log;

public class PerformanceLogger {

    private final String mTag;
    private boolean mEnabled;

    private long mStartNanos;

    public PerformanceLogger(String tag) {
        mTag = tag;
        mEnabled = true;
        reset();
    }

    public void enable(boolean enabled) {
        mEnabled = enabled;
    }

    public void reset() {
        mStartNanos = System.nanoTime();
    }

    public void log(String message) {
        if (!mEnabled) {
            return;
        }

        // The two integer divisions truncate to whole milliseconds, and the float division gives
        // seconds, so 1,234,567,890 ns prints as "1.234s".
        String text = String.format("%.3fs: %s",
                (System.nanoTime() - mStartNanos) / 1_000L / 1_000L / 1000f, message);

        Log.d(mTag, text);
    }

}

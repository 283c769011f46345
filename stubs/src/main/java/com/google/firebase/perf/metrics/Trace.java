// Stand-in for a Firebase Performance trace: measures start to stop with attributes, kept locally.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startMs;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startMs = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("FirebasePerformance", name + " " + (SystemClock.elapsedRealtime() - startMs) + " ms " + attributes);
    }

    /**
     * Firebase validates names and allows five attributes; this stub takes any.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}

// Stand-in for Firebase Remote Config (needs the Google services config and network): the "server" is the in-process map remoteValues, empty unless set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    /** What a fetch returns: the values the project's console would hold. */
    public static final Map<String, String> remoteValues = new ConcurrentHashMap<>();

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> active = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMs;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(null, true);
    }

    /**
     * Fetches at most once per minimum interval; true when the activated values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (lastFetchMs != 0 && now - lastFetchMs < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            return new Task<>(false, true);
        }
        lastFetchMs = now;
        boolean changed = !active.equals(remoteValues);
        active.clear();
        active.putAll(remoteValues);
        return new Task<>(changed, true);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = active.get(key);
        return value != null
                ? new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE)
                : new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : active.keySet()) all.put(key, getValue(key));
        return all;
    }
}

package com.jalvenor.melchemistry.util;

import android.content.Intent;
import android.os.Bundle;

public class BundleUtils {

    /**
     * The extra stored under key, or null when the intent, its extras or the key are missing.
     */
    public static <T> T getExtra(String key, Intent intent) {
        return intent == null ? null : getExtra(key, intent.getExtras());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getExtra(String key, Bundle bundle) {
        return bundle == null ? null : (T) bundle.get(key);
    }
}

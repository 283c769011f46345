package com.jalvenor.melchemistry.data.local;

import android.content.Context;

import java.util.Locale;

/**
 * The device's language and country, read from the current configuration on each call.
 */
public class LanguageManager {

    private final Context context;

    public LanguageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private Locale getLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * The language sent to the server with every request, for example "en".
     */
    public String getCurrent() {
        return getCurrentLanguage();
    }

    public String getCurrentLanguage() {
        return getLocale().getLanguage();
    }

    public String getCurrentCountry() {
        return getLocale().getCountry();
    }
}

// Stand-in for AppMetrica (an analytics service that needs a registered API key and its servers): it must be
// activated before events are reported, and the events go nowhere.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class YandexMetrica {

    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String name) {
        reportEvent(name, Collections.<String, Object>emptyMap());
    }

    public static synchronized void reportEvent(String name, Map<String, Object> attributes) {
        if (config == null) throw new IllegalStateException("AppMetrica is not activated");
    }
}

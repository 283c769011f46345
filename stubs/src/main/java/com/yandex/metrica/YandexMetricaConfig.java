// Stand-in for AppMetrica's configuration (an analytics service that needs a registered API key and its
// servers): keeps the API key that the app passes.
package com.yandex.metrica;

public class YandexMetricaConfig {

    public final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}

package com.jalvenor.melchemistry.data.remote

import com.jalvenor.melchemistry.data.auth.Auth
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * Builds the API's OkHttp clients: every request carries the app version, language, auth token
 * and locale; the language, minimum version and detected locale of each response are reported.
 */
class Http(
    private val options: Options,
    private val provideVersion: () -> String,
    private val provideLanguage: () -> String,
    private val provideAuthData: () -> Auth.Data?,
    private val provideLocale: () -> String?
) {

    /**
     * eventListener logs the phases of each call (OkHttpEventListener); logHeaders adds the
     * headers to the request log.
     */
    data class Options(val eventListener: Boolean, val logHeaders: Boolean)

    /**
     * cacheEnabled false asks every server and proxy on the way for a fresh answer.
     */
    data class Params(val logging: Boolean, val cacheEnabled: Boolean)

    fun provideClient(
        onLanguage: (String) -> Unit,
        onVersion: (String) -> Unit,
        onServerDetectedLocale: ((String) -> Unit)? = null,
        params: Params
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val request = chain.request().newBuilder().apply {
                    header(HEADER_VERSION, provideVersion())
                    header(HEADER_LANGUAGE, provideLanguage())
                    provideAuthData()?.let { header(HEADER_AUTH, "$AUTH_SCHEME ${it.token}") }
                    provideLocale()?.let { header(HEADER_LOCALE, it) }
                    if (!params.cacheEnabled) header("Cache-Control", "no-cache")
                }.build()

                if (params.logging) {
                    Timber.tag(LOG_TAG).d("${request.method()} ${request.url()}")
                    if (options.logHeaders) Timber.tag(LOG_TAG).d(request.headers().toString())
                }

                val response = chain.proceed(request)

                if (params.logging) {
                    Timber.tag(LOG_TAG).d("${response.code()} ${request.url()}")
                }

                response.header(HEADER_CONTENT_LANGUAGE)?.let(onLanguage)
                response.header(HEADER_MIN_VERSION)?.let(onVersion)
                if (onServerDetectedLocale != null) {
                    response.header(HEADER_DETECTED_LOCALE)?.let(onServerDetectedLocale)
                }
                response
            })
        if (options.eventListener) {
            builder.eventListenerFactory(OkHttpEventListener.Factory())
        }
        return builder.build()
    }

    companion object {
        private const val LOG_TAG = "Http"

        const val HEADER_VERSION = "X-App-Version"
        const val HEADER_LANGUAGE = "Accept-Language"
        const val HEADER_AUTH = "Authorization"
        const val AUTH_SCHEME = "Token"
        const val HEADER_LOCALE = "X-Locale"
        const val HEADER_CONTENT_LANGUAGE = "Content-Language"
        const val HEADER_MIN_VERSION = "X-Min-App-Version"
        const val HEADER_DETECTED_LOCALE = "X-Detected-Locale"
    }
}

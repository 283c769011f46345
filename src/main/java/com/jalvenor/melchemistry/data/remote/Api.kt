/*
 * Builds Retrofit service clients for the mobile v3 API and tracks the locale the server reports.
 * Two Retrofit templates are built once in the constructor: a general one with caching off, and a
 * content one with caching on that also reports the server-detected locale. Each provide call
 * clones a template, swaps in the base URL from domainProvider when there is one, and creates the
 * service. Language and version values from the HTTP layer fan out to registered listeners. Locale
 * changes are saved to preferences and announced through localeChanged.
 */
package com.jalvenor.melchemistry.data.remote

import android.net.Uri
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.remote.api.ApiAnalytics
import com.jalvenor.melchemistry.data.remote.api.ApiAuth
import com.jalvenor.melchemistry.data.remote.api.ApiContentsV3
import com.jalvenor.melchemistry.data.remote.api.ApiRetail
import com.jalvenor.melchemistry.data.remote.api.ApiSync
import com.jalvenor.melchemistry.data.remote.api.NullOnEmptyConverterFactory
import com.jalvenor.melchemistry.util.gson.GsonUtils
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import io.reactivex.Flowable
import io.reactivex.processors.ReplayProcessor
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class Api(
        http: Http,
        private val preferences: PreferencesRepository,
        private val domainProvider: () -> String?
) {

    /**
     * The setter emits on localeChangedProcessor only when the value actually changes. Setting the
     * same locale twice produces one event, and setting null after a locale does produce one.
     */
    var detectedLocale: String? = null
        private set(value) {
            if (value != field) {
                field = value
                localeChangedProcessor.onNext(Unit)
            }
        }

    /**
     * Each list is guarded by its own monitor. Removal matches by equality, so a caller must pass
     * the same lambda instance it added.
     */
    private val onLanguage = ArrayList<((String) -> Unit)>()
    private val onVersion = ArrayList<((String) -> Unit)>()

    /**
     * A ReplayProcessor keeps every past event and replays them all to new subscribers. A late
     * subscriber still sees the change from the stored locale loaded at construction.
     */
    private val localeChangedProcessor = ReplayProcessor.create<Unit>()
    val localeChanged: Flowable<Unit> = localeChangedProcessor

    private val retrofit: Retrofit
    private val retrofitContentV3: Retrofit

    /**
     * This block must stay below localeChangedProcessor. Assigning detectedLocale here runs its
     * setter, which calls onNext on that processor.
     */
    init {
        detectedLocale = preferences.getServerDetectedLocale()

        // The listener list is copied under the lock and then invoked outside it. A listener can
        // add or remove listeners during dispatch without deadlocking or changing the list
        // mid-iteration.
        val onLanguageHandler = { locale: String ->
            synchronized(onLanguage) { onLanguage.toList() }.forEach { it.invoke(locale) }
        }

        val onVersionHandler = { versionName: String ->
            synchronized(onVersion) { onVersion.toList() }.forEach { it.invoke(versionName) }
        }

        // The base URL here is only the fallback. provideService replaces it whenever a non-blank
        // URL comes from provideBaseUrl.
        retrofit = Retrofit.Builder()
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.requestGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl("https://chemistry.example/api/mobile/v3/")
                .client(http.provideClient(
                        onLanguage = onLanguageHandler,
                        onVersion = onVersionHandler,
                        params = Http.Params(
                                logging = true,
                                cacheEnabled = false)))
                .build()

        // The content client also reports the locale detected by the server
        retrofitContentV3 = Retrofit.Builder()
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.requestGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl("https://chemistry.example/api/mobile/v3/")
                .client(http.provideClient(
                        onLanguage = onLanguageHandler,
                        onVersion = onVersionHandler,
                        onServerDetectedLocale = this::serverLocaleDetected,
                        params = Http.Params(
                                logging = true,
                                cacheEnabled = true)))
                .build()
    }

    fun addOnLanguage(listener: (String) -> Unit) {
        synchronized(onLanguage) { onLanguage.add(listener) }
    }

    fun removeOnLanguage(listener: (String) -> Unit) {
        synchronized(onLanguage) { onLanguage.remove(listener) }
    }

    fun addOnVersion(listener: (String) -> Unit) {
        synchronized(onVersion) { onVersion.add(listener) }
    }

    fun removeOnVersion(listener: (String) -> Unit) {
        synchronized(onVersion) { onVersion.remove(listener) }
    }

    open fun provideBaseUrl(): String? {
        return domainProvider()?.let {
            Uri.parse(it)
                    .buildUpon()
                    .appendEncodedPath("api/mobile/v3/")
                    .build()
                    .toString()
        }
    }

    /**
     * Only contents goes through the caching, locale-reporting client. domainProvider is read
     * again on every call, so a domain change applies to services created afterwards.
     */
    open fun provideContents(): ApiContentsV3 = provideContentV3Service(ApiContentsV3::class.java, provideBaseUrl())
    open fun provideAnalytics(): ApiAnalytics = provideService(ApiAnalytics::class.java, provideBaseUrl())
    open fun provideAuth(): ApiAuth = provideService(ApiAuth::class.java, provideBaseUrl())
    open fun provideRetail(): ApiRetail = provideService(ApiRetail::class.java, provideBaseUrl())
    open fun provideSync(): ApiSync = provideService(ApiSync::class.java, provideBaseUrl())

    /**
     * newBuilder copies the template's converters, call adapter and client, so each call creates a
     * fresh Retrofit instance. A null or blank baseUrl leaves the template's default URL in place.
     */
    protected fun <T> provideService(clazz: Class<T>, baseUrl: String? = null): T {
        val builder = retrofit.newBuilder()
        if (isNotNullOrBlank(baseUrl)) builder.baseUrl(baseUrl)
        return builder.build().create(clazz)
    }

    protected fun <T> provideContentV3Service(clazz: Class<T>, baseUrl: String? = null): T {
        val builder = retrofitContentV3.newBuilder()
        if (isNotNullOrBlank(baseUrl)) builder.baseUrl(baseUrl)
        return builder.build().create(clazz)
    }

    /**
     * The lock is held on this Api instance. The locale is persisted before the field is set, so
     * preferences are updated before listeners on localeChanged are notified.
     */
    @Synchronized
    private fun serverLocaleDetected(serverLocale: String) {
        preferences.setServerDetectedLocale(serverLocale)
        detectedLocale = serverLocale
    }
}

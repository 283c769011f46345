/*
 * Supplies news items from the database, the server, or the cache followed by a server refresh,
 * using the NewsItem.KEY preference entry for the Etag and last-update time. getNews only adds
 * RxUtils.async to this pipeline. Unlike box loading, each call starts its own load, with no
 * sharing between concurrent callers.
 */
package com.jalvenor.melchemistry.data.repository

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.getNews
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.RxUtils
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

class NewsRepository(preferences: PreferencesRepository,
                     languages: LanguageManager,
                     auth: AuthManager,
                     database: Database,
                     api: Api) :
        Repository(preferences, languages, auth, database, api) {

    private val news = database.news()

    private val remote = api

    private fun load(cacheLevel: CacheLevel) : Flowable<List<NewsItem>> {

        val languageChanged = languages.current != lastLanguage

        return preferences.getEtagAndUpdated(NewsItem.KEY)
                .toFlowable()
                .flatMap {
                    val etag: String? = it.first
                    val updated: Date = it.second

                    val listFlow: MutableList<Flowable<List<NewsItem>>> = mutableListOf()

                    // ForceCache is tested first and reads only the database. A changed language,
                    // an update time that PreferencesRepository.isNullUpdated reports, or
                    // ForceServer reads only the server.
                    when {
                        cacheLevel == CacheLevel.ForceCache ->
                            listFlow.add(loadNewsFromCache().toFlowable())
                        languageChanged ||
                                PreferencesRepository.isNullUpdated(updated) ||
                                cacheLevel == CacheLevel.ForceServer ->
                            listFlow.add(loadNewsFromServer(languageChanged, etag).toFlowable())
                        else -> {
                            listFlow.add(loadNewsFromCache().toFlowable())

                            // When the last update is older than one hour, the cached items come
                            // first, then a server refresh whose IOException is dropped, so
                            // offline users keep the cached list.
                            if (DateUtil.isInPastLongerThat(updated, 1, TimeUnit.HOURS))
                                listFlow.add(loadNewsFromServer(languageChanged, etag).toMaybe().onErrorComplete { it is IOException }.toFlowable())
                        }
                    }

                    Flowable.concat(listFlow)

                }
    }

    fun getNews(cacheLevel: CacheLevel) : Flowable<List<NewsItem>> {
        return load(cacheLevel).compose<List<NewsItem>>(RxUtils::async)
    }

    private fun loadNewsFromCache() = news.getAllNewsItems()

    private fun loadNewsFromServer(languageChanged: Boolean, etag: String?): Single<List<NewsItem>> {
        return remote.provideContents().getNews()
                .doOnSuccess { response ->
                    val body = response.body()
                    // An empty body leaves the update time, Etag and table as they were, yet it is
                    // still emitted by the map below.
                    if (body != null && !body.isEmpty()) {
                        preferences.setUpdatedNow(NewsItem.KEY)

                        val newEtag: String? = response.headers()["Etag"]
                        var needUpdate = newEtag.isNullOrBlank()

                        if (!needUpdate) {
                            needUpdate = etag != newEtag
                        }

                        // The table is cleared before inserting, so items the server no longer
                        // sends disappear. A response with the same non-blank Etag as stored and
                        // no language change skips this write.
                        if (languageChanged || needUpdate) {
                            preferences.setEtag(NewsItem.KEY, newEtag ?: "")

                            news.clearAll()
                            news.insertAll(body)
                        }
                    }
                }.map { it.body() }
    }
}

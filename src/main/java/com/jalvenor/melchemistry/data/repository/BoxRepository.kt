/*
 * Supplies the list of boxes from the local database, the server, or the database followed by the
 * server. It chooses among these by the requested cache level, a language change, and the Etag and
 * last-update time stored under one preference key. getBoxes wraps the private load pipeline with
 * RxUtils.async and, except for cache-only reads, shares one replayed stream among concurrent
 * callers. A non-empty server response refreshes the update time, and replaces the stored boxes
 * only when the language changed or the Etag is new or missing.
 */
package com.jalvenor.melchemistry.data.repository

import android.util.Log
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.getBoxes
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.RxUtils
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

class BoxRepository(
    preferences: PreferencesRepository,
    languages: LanguageManager,
    auth: AuthManager,
    database: Database,
    api: Api) :
    Repository(preferences, languages, auth, database, api) {

    private val boxes = database.boxes()

    private val remote = api

    private fun load(cacheLevel: CacheLevel): Flowable<List<Box>> {

        val languageChanged = languages.current != lastLanguage

        return preferences.getEtagAndUpdated("com.jalvenor.BOX")
            .toFlowable()
            .flatMap {
                val etag: String? = it.first
                val updated: Date = it.second

                val listFlow: MutableList<Flowable<List<Box>>> = mutableListOf()

                // Branches are tested in order, so ForceCache reads only the database even after a
                // language change. Otherwise a language change, a never-set update time or
                // ForceServer goes straight to the server.
                when {
                    cacheLevel == CacheLevel.ForceCache ->
                        listFlow.add(loadBoxesFromCache().toFlowable())
                    languageChanged ||
                            PreferencesRepository.isNullUpdated(updated) ||
                            cacheLevel == CacheLevel.ForceServer ->
                        listFlow.add(loadBoxesFromServer(languageChanged, etag).toFlowable())
                    else -> {
                        listFlow.add(loadBoxesFromCache().toFlowable())

                        // Stale check: an update 90 minutes ago emits the cached list and then the
                        // server list, while one 30 minutes ago emits only the cached list.
                        if (DateUtil.isInPastLongerThat(updated, 1, TimeUnit.HOURS))
                            // A network failure here just ends the stream after the cached list
                            // has been shown; other errors still reach the subscriber.
                            listFlow.add(loadBoxesFromServer(languageChanged, etag).toMaybe().onErrorComplete { it is IOException }.toFlowable())
                    }
                }

                Flowable.concat(listFlow)

            }
    }

    // Shared by concurrent callers until the loading finishes
    private var activeLoading: Flowable<List<Box>>? = null

    fun getBoxes(cacheLevel: CacheLevel): Flowable<List<Box>> {

        // A concurrent caller gets the running stream whatever cache level it asked for.
        if (activeLoading != null) {
            Log.d("Repo", "Box Repo. Use active loading")
            return activeLoading as Flowable<List<Box>>
        }

        var flowable = load(cacheLevel).compose(RxUtils::async)

        // Cache-only reads are never shared. Other loads are replayed to every subscriber through
        // cache(), and the slot is cleared once the stream ends.
        if (cacheLevel != CacheLevel.ForceCache) {
            Log.d("Repo", "Box Repo. Save active loading")
            flowable = flowable
                .doFinally {
                    activeLoading = null
                    Log.d("Repo", "Box Repo. Clear active loading")
                }.cache()
            activeLoading = flowable
        }

        return flowable
    }

    private fun loadBoxesFromCache() = boxes.allBoxes

    private fun loadBoxesFromServer(languageChanged: Boolean, etag: String?): Single<List<Box>> {

        Log.d("Repo", "Box Repo. loadExperimentsFromServer")

        return remote.provideContents().getBoxes()
            .doOnSuccess { response ->
                val body = response.body()
                if (body != null && body.isNotEmpty()) {

                    body.forEach {
                        it.prepareForSearchOnce()
                    }

                    preferences.setUpdatedNow("com.jalvenor.BOX")

                    val newEtag: String? = response.headers()["Etag"]
                    // A missing or blank Etag forces a write. Otherwise the table is rewritten
                    // only when the Etag differs: stored "x" and received "x" with no language
                    // change leaves it untouched.
                    var needUpdate = newEtag.isNullOrBlank()

                    if (!needUpdate) {
                        needUpdate = etag != newEtag
                    }

                    if (languageChanged || needUpdate) {

                        preferences.setEtag("com.jalvenor.BOX", newEtag ?: "")

                        boxes.clearAll()
                        boxes.insertAll(body)
                    }
                }
            }.map { it.body() }
    }
}

/*
 * Serves experiment lists from the local database, the server, or both in order, chosen by the
 * cache level, the stored etag and update time, and whether the language changed. getExperiments
 * reads the stored etag and update time, then concatenates cache and/or server sources into one
 * asynchronous Flowable. Loads that are not ForceCache are cached and kept in activeLoading, so
 * callers arriving before the load ends share one request. A server response records the update
 * time and, when the etag or language changed, replaces the whole experiment table.
 * Single-experiment lookups try ForceCache first and fall back to ForceServer when the cached list
 * has no match.
 */
package com.jalvenor.melchemistry.data.repository

import android.util.Log

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.getExperiments
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.PerformanceLogger
import com.jalvenor.melchemistry.util.RxUtils

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

import java.io.IOException
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * 1. Down experiments from server or load from cache (depends on cache policy)
 * 2. Save experiments to cache
 * 3. Load experiments from cache
 * 4. Use flow activeLoading for sharing loading process among different subscribers
 */
class ExperimentRepository(
    preferences: PreferencesRepository,
    languages: LanguageManager,
    auth: AuthManager,
    db: Database,
    private val api: Api,
    private val debug: DebugManager
) : Repository(preferences, languages, auth, db, api) {

    private val db = db.experiments()

    /**
     * The shared in-flight load, cleared when it terminates; while it is set, every caller gets
     * this same stream, whatever cacheLevel it passed, even ForceCache.
     */
    private var activeLoading: Flowable<List<Experiment>>? = null

    /**
     * Get experiments from server or load from db cache
     */
    fun getExperiments(cacheLevel: CacheLevel): Flowable<List<Experiment>> {
        val active = activeLoading
        if (active != null) {
            Log.d("Repo", "Experiment Repo. Use active loading")
            return active
        }

        // A mismatch sends the load to the server path and makes a successful response rewrite the
        // database even when the etag is unchanged.
        val needReloadCauseLanguage = languages.current != lastLanguage

        var newLoading = preferences.getEtagAndUpdated("com.jalvenor.EXPERIMENT")
            .toFlowable()
            .flatMap { (currentEtag, currentUpdated) ->
                val levels = mutableListOf<Flowable<List<Experiment>>>()

                // Example: same language, update time two hours ago, level neither ForceCache nor
                // ForceServer; the cached list is emitted, then the server list. An IOException
                // from the server just completes, leaving the cached list as the only emission.
                // Updated thirty minutes ago gives the cache only. A null update time goes to the
                // server alone.
                when {
                    cacheLevel == CacheLevel.ForceCache -> {
                        levels += loadExperimentsFromCache().toFlowable()
                    }
                    !needReloadCauseLanguage
                            && !PreferencesRepository.isNullUpdated(currentUpdated)
                            && cacheLevel != CacheLevel.ForceServer -> {
                        levels += loadExperimentsFromCache().toFlowable()
                        if (DateUtil.isInPastLongerThat(currentUpdated, 1, TimeUnit.HOURS)) {
                            levels += loadExperimentsFromServer(needReloadCauseLanguage, currentEtag)
                                .toMaybe()
                                .onErrorComplete { it is IOException }
                                .toFlowable()
                        }
                    }
                    else -> {
                        levels += loadExperimentsFromServer(needReloadCauseLanguage, currentEtag)
                            .toFlowable()
                    }
                }

                // concat subscribes to each source only after the previous one completes, so the
                // cached list always arrives before the server request starts.
                Flowable.concat(levels)
            }.compose(RxUtils::async)

        // ForceCache loads only read the database and are not stored, so they never block or
        // replace a shared load.
        if (cacheLevel != CacheLevel.ForceCache) {
            Log.d("Repo", "Experiment Repo. Save active loading")
            newLoading = newLoading
                .doFinally {
                    activeLoading = null
                    Log.d("Repo", "Experiment Repo. Clear active loading")
                }
                .cache()
            activeLoading = newLoading
        }

        return newLoading
    }

    private fun loadExperimentsFromCache() = db.getAllExperiments()

    private fun loadExperimentsFromServer(
        languageWasChanged: Boolean,
        currentEtag: String?
    ): Single<List<Experiment>> {
        Log.d("Repo", "Experiment Repo. loadExperimentsFromServer")

        val perfLogger = PerformanceLogger("LoadExperiments Http")
        perfLogger.enable(false)
        perfLogger.log("Load experiments start")
        perfLogger.log("Http and json start")

        // The api argument is false only when debug mode and showUnreleased are both on.
        val filterReleasedOnly = debug.isDebugEnabled && debug.showUnreleased

        val single: Single<List<Experiment>> = api.provideContents().getExperiments(!filterReleasedOnly)
            .doOnSuccess { response ->
                val experiments = response.body()

                perfLogger.log("Http and json end")

                // A null or empty body leaves the update time, etag and database untouched; the
                // map below still passes the body on.
                if (experiments == null || experiments.isEmpty()) {
                    return@doOnSuccess
                }

                perfLogger.log("Update prepare for search start")
                experiments.forEach { it.prepareForSearchOnce() }
                perfLogger.log("Update prepare for search end")

                preferences.setUpdatedNow("com.jalvenor.EXPERIMENT")

                val newEtag = response.headers().get("Etag")
                // A missing or blank Etag counts as changed, so the table is rewritten on every
                // such response; an equal etag with the same language skips the write but the
                // update time was still refreshed above.
                val dataWasChanged = newEtag.isNullOrBlank() || currentEtag != newEtag
                if (languageWasChanged || dataWasChanged) {
                    perfLogger.log("Update db start")
                    preferences.setEtag("com.jalvenor.EXPERIMENT", newEtag ?: "")

                    // Clearing before inserting replaces the whole table, so experiments absent
                    // from the response disappear from the cache.
                    db.clearAll()
                    db.insertAll(experiments)
                    perfLogger.log("Update db end")
                    Timber.i("Insert all experiments to db")
                }

                perfLogger.log("Load experiments end")
            }
            .map { it.body() }

        return single
    }

    /**
     * Returns experiment with id [id] from db or emit 'empty' if not exist
     */
    fun getExperimentFromCache(id: Long): Maybe<Experiment> {
        return db.getExperimentById(id).compose(RxUtils::async)
    }

    /**
     * Get experiment by melCode from cache and if not exist make server call (refresh cache)
     */
    fun getExperimentCacheOrServerByMelCode(melCode: Int): Maybe<Experiment> {
        // Only released experiments can match by melCode.
        return getExperimentCacheOrServer { it.isReleased!! && it.melCode == melCode }
    }

    fun getExperimentCacheOrServerById(id: Long): Maybe<Experiment> {
        return getExperimentCacheOrServer { it.id == id }
    }

    /**
     * The ForceServer lookup runs only when the ForceCache list has no experiment passing the
     * selector.
     */
    fun getExperimentCacheOrServer(selector: (Experiment) -> Boolean): Maybe<Experiment> {
        return getExperimentCacheOrServer(CacheLevel.ForceCache, selector)
            .switchIfEmpty(
                getExperimentCacheOrServer(CacheLevel.ForceServer, selector)
            )
    }

    private fun getExperimentCacheOrServer(
        cacheLevel: CacheLevel,
        selector: (Experiment) -> Boolean
    ): Maybe<Experiment> {
        // Deferring makes getExperiments, and its activeLoading check, run at subscription rather
        // than when the Maybe is built.
        return Maybe.defer {
            getExperiments(cacheLevel)
                .firstElement()
                .flatMap {
                    val experiment = it.find(selector)
                    if (experiment != null) Maybe.just(experiment) else Maybe.empty()
                }
        }
    }

    /**
     * Returns experiment with experimentVariants from db, or from the server when db lacks it (as after signing in,
     * which empties db), or empty maybe if experiment not found
     */
    fun getExperimentWithVariantsCacheOrServer(id: Long): Maybe<ExperimentWithVariants> =
        getExperimentWithVariants(CacheLevel.ForceCache, id)
            .switchIfEmpty(getExperimentWithVariants(CacheLevel.ForceServer, id))

    private fun getExperimentWithVariants(cacheLevel: CacheLevel, id: Long) = Maybe.defer {
        getExperiments(cacheLevel).firstElement().flatMap {
            val experiment = it.find { it.id == id } ?: return@flatMap Maybe.empty<ExperimentWithVariants>()

            // A null or blank group id gives a one-element list; otherwise every experiment in the
            // same list with that group id is included, the found one among them.
            val experimentVariants = if (experiment.subproductGroupId.isNullOrBlank())
                listOf(experiment)
            else
                it.filter { e ->
                    e.subproductGroupId == experiment.subproductGroupId
                }

            Maybe.just(
                ExperimentWithVariants(experiment, experimentVariants)
            )
        }
    }

    /**
     * Pairs the found experiment with its variants, drawn from the same loaded list.
     */
    data class ExperimentWithVariants(
        val experiment: Experiment,
        val experimentVariants: List<Experiment>
    )
}

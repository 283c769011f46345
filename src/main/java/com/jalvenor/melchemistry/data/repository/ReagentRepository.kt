/*
 * Serves the reagent and substance lists as streams that combine a local database cache with the
 * remote content API. Each getter reads the stored etag and last-update time for its list. It then
 * picks cache, server or cache-then-server from the requested CacheLevel, the language and the age
 * of the data, and concatenates the chosen sources so cache results come before server ones.
 * Server loads always record the update time for a non-empty body, and rewrite the database only
 * when the language changed or the etag differs. The reagent and substance paths mirror each other
 * step for step, so a change to one usually belongs in the other.
 */
package com.jalvenor.melchemistry.data.repository

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.model.reagent.Reagent
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.getReagents
import com.jalvenor.melchemistry.data.remote.api.getSubstances
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.RxUtils
import io.reactivex.Flowable
import io.reactivex.Single
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

class ReagentRepository(
    preferences: PreferencesRepository,
    languages: LanguageManager,
    auth: AuthManager,
    db: Database,
    private val api: Api
) : Repository(preferences, languages, auth, db, api) {
    private val substances = db.substances()
    private val reagents = db.reagents()

    // Reagent

    fun getReagents(cacheLevel: CacheLevel): Flowable<List<Reagent>> {
        //current lang
        val languageWasChanged = languages.current != lastLanguage

        // languageWasChanged is fixed when getReagents is called, before the stored etag and
        // timestamp are read.
        return preferences.getEtagAndUpdated(ETAG_REAGENT)
            .toFlowable()
            .flatMap { (etag, lastUpdated) ->
                val requests = mutableListOf<Flowable<List<Reagent>>>()
                when {
                    // ForceCache is checked first, so it never touches the network, even when no
                    // update was ever recorded.
                    cacheLevel == CacheLevel.ForceCache -> {
                        requests.add(loadReagentsFromCache().toFlowable())
                    }
                    // Server only, with no cache emission; any error, IOException included,
                    // reaches the subscriber.
                    languageWasChanged
                            || PreferencesRepository.isNullUpdated(lastUpdated)
                            || cacheLevel == CacheLevel.ForceServer -> {
                        requests.add(
                            loadReagentsFromServer(languageWasChanged, etag)
                                .toFlowable()
                        )
                    }
                    else -> {
                        // Reached only by CacheAndServer with an unchanged language and a recorded
                        // update; for example, data updated 30 minutes ago gives one database
                        // emission, and data updated 2 hours ago gives the database list and then
                        // the server list.
                        requests.add(loadReagentsFromCache().toFlowable())
                        if (DateUtil.isInPastLongerThat(lastUpdated,
                                1,
                                TimeUnit.HOURS)
                        ) {
                            // Turning IOException into completion keeps the cached list as the
                            // only result when offline; other errors still fail the stream after
                            // the cache has emitted.
                            requests.add(
                                loadReagentsFromServer(languageWasChanged, etag)
                                    .toMaybe()
                                    .onErrorComplete { e -> e is IOException }
                                    .toFlowable()
                            )
                        }
                    }
                }
                // concat subscribes in order, so the server request starts only after the cache
                // Single succeeds.
                Flowable.concat(requests)
            }
            .compose(RxUtils::async)
    }

    private fun loadReagentsFromCache(): Single<List<Reagent>> {
        return reagents.getAllReagents()
    }

    private fun loadReagentsFromServer(
        languageWasChanged: Boolean,
        currentEtag: String?
    ): Single<List<Reagent>> {
        Timber.d("reload reagents")
        return api.provideContents().getReagents()
            .doOnSuccess { r ->
                val body = r.body()
                // A null or empty body stores nothing and leaves the timestamp as it was.
                if (body.isNullOrEmpty()) return@doOnSuccess

                // The timestamp is refreshed before the etag check, so an unchanged response still
                // restarts the one-hour window.
                preferences.setUpdatedNow(ETAG_REAGENT)

                val etag = r.headers()[Repository.HEADER_ETAG]

                // A missing or blank header never counts as a match; for example, a stored "x"
                // with a header "x" and the same language skips the write, while an absent header
                // rewrites the table and stores "".
                val etagIsMatches = !(etag.isNullOrBlank())
                        && currentEtag == etag

                if (languageWasChanged || !etagIsMatches) {

                    preferences.setEtag(ETAG_REAGENT, etag ?: "")

					// Clearing before inserting replaces the table contents instead of merging
					// with old rows.
					reagents.clearAll()
					reagents.insertAll(body)

                    Timber.i("Insert all reagents to db")
                }
            }
            .map { it.body() }
    }

    // Substances

    fun getSubstances(cacheLevel: CacheLevel): Flowable<List<Substance>> {
        //current lang
        val languageWasChanged = languages.current != lastLanguage

        // Same branch choice as getReagents, keyed by ETAG_SUBSTANCE.
        return preferences.getEtagAndUpdated(ETAG_SUBSTANCE)
            .toFlowable()
            .flatMap { (etag, lastUpdated) ->
                val requests = mutableListOf<Flowable<List<Substance>>>()
                when {
                    cacheLevel == CacheLevel.ForceCache -> {
                        requests.add(loadSubstancesFromCache().toFlowable())
                    }
                    languageWasChanged
                            || PreferencesRepository.isNullUpdated(lastUpdated)
                            || cacheLevel == CacheLevel.ForceServer -> {
                        requests.add(loadSubstancesFromServer(languageWasChanged, etag)
                            .toFlowable())
                    }
                    else -> {
                        requests.add(loadSubstancesFromCache().toFlowable())
                        if (DateUtil.isInPastLongerThat(lastUpdated,
                                1,
                                TimeUnit.HOURS)
                        ) {
                            // As for reagents, only IOException is swallowed here.
                            requests.add(loadSubstancesFromServer(languageWasChanged, etag)
                                .toMaybe()
                                .onErrorComplete { e -> e is IOException }
                                .toFlowable()
                            )
                        }
                    }
                }
                Flowable.concat(requests)
            }
            .compose(RxUtils::async)
    }

    private fun loadSubstancesFromCache(): Single<List<Substance>> {
        return substances.getAllSubstances()
    }

    private fun loadSubstancesFromServer(
        languageWasChanged: Boolean,
        currentEtag: String?
    ): Single<List<Substance>> {
        return api.provideContents().getSubstances()
            .doOnSuccess { r ->
                val body = r.body()
                if (body.isNullOrEmpty()) return@doOnSuccess
                //prepare search strings
                for (substance in body) substance.prepareForSearchOnce()

                preferences.setUpdatedNow(ETAG_SUBSTANCE)

                val etag = r.headers()[Repository.HEADER_ETAG]

                val etagIsMatches = !(etag.isNullOrBlank())
                        && currentEtag == etag

                if (languageWasChanged || !etagIsMatches) {

                    preferences.setEtag(ETAG_SUBSTANCE, etag ?: "")

					substances.clearAll()
					substances.insertAll(body)
                }
            }
            .map { it.body() }
    }


    /**
     * Preference keys under which each list keeps its etag and last-update time.
     */
    companion object {
        private const val ETAG_REAGENT = "com.jalvenor.Reagent"
        private const val ETAG_SUBSTANCE = "com.jalvenor.SUBSTANCE"
    }
}

/*
 * Wires the data layer by hand on an in-memory Room database and a StubServer on a free port. It
 * checks how repositories fill and reuse the cache, how the profile is stored and cleared, and
 * which source decides feature flags. setUp builds the parts in dependency order: preferences,
 * languages and platform feed DebugManager and Http; Http feeds Api; Api feeds AuthManager; and
 * all of them feed Repositories. tearDown stops the server, closes the database and empties the
 * remote config values, which live on the FirebaseRemoteConfig class rather than on one test.
 */
package com.jalvenor.melchemistry.data

import android.app.Application
import android.os.Looper
import androidx.room.Room
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvenor.melchemistry.Lifecycler
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.database.AppDatabase
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.feature.remote.FirebaseRemoteFeatureConfig
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.local.Preference
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.locale.LocaleManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.Http
import com.jalvenor.melchemistry.data.repository.Repositories
import com.jalvenor.melchemistry.data.repository.Repository.CacheLevel
import com.jalvenor.melchemistry.stubs.server.StubServer
import io.reactivex.Flowable
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The data layer as Core joins it, against the stand-in API server: content cached in Room and feature flags.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {

    /**
     * Port 0 lets the system pick a free port; server.domain() gives the base address that
     * requests use.
     */
    private lateinit var server: StubServer
    private lateinit var db: AppDatabase
    private lateinit var preferences: PreferencesRepository
    private lateinit var languages: LanguageManager
    private lateinit var platform: PlatformManager
    private lateinit var auth: AuthManager
    private lateinit var api: Api
    private lateinit var debug: DebugManager
    private lateinit var repositories: Repositories

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        server = StubServer.start(0, Paths.get("stubs/server-data"), Files.createTempFile("mailbox", ".txt"))
        // allowMainThreadQueries lets the test's direct DAO calls, such as db.profile().insert,
        // run on the test thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        preferences = PreferencesRepository(context, db.preferences())
        languages = LanguageManager(context)
        platform = PlatformManager(context)
        debug = DebugManager(platform, preferences)
        // The lambdas are read when used, so version, language and auth data are current for each
        // request. The auth lambda reads the lateinit field, which has to be assigned before the
        // first request.
        val http = Http(
            Http.Options(false, false), { platform.currentVersion }, { languages.current }, { auth.data }, { null }
        )
        // domainProvider sends the repositories' requests to the stub server.
        api = Api(http, preferences, domainProvider = { server.domain() })
        auth = AuthManager(api, db, preferences) { Profile("offline") }
        repositories = Repositories(preferences, languages, auth, db, api, debug)
    }

    @After
    fun tearDown() {
        server.stop()
        db.close()
        // Without this, the physics value set in one test would still be present in the next test
        // of the same process.
        FirebaseRemoteConfig.remoteValues.clear()
    }

    /** Every list the flowable emits until it completes, running the main looper meanwhile. */
    private fun <T> lists(flowable: Flowable<List<T>>): List<List<T>> {
        // test() subscribes at once and records every emission in order.
        val subscriber = flowable.test()
        val deadline = System.currentTimeMillis() + 10_000
        // Runs the main looper every 10 ms so that main-thread deliveries happen, for up to 10
        // seconds.
        while (!subscriber.isTerminated && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Fails on any error, and on a stream still open at the deadline.
        subscriber.assertNoErrors().assertComplete()
        return subscriber.values()
    }

    /**
     * Every list that getExperiments emits at this cache level, until completion.
     */
    private fun experiments(level: CacheLevel): List<List<Experiment>> =
        lists(repositories.experiments.getExperiments(level))

    @Test
    fun contentLoadsFromServerIntoRoomAndReadsBack() {
        // The tables start empty, so exactly one list is expected: the server's, with ids 101 and
        // 102 first.
        val fromServer = experiments(CacheLevel.CacheAndServer)
        assertEquals(1, fromServer.size)
        assertEquals(listOf(101L, 102L), fromServer[0].map { it.id }.take(2))

        // Cached now: served from Room only, with the nested lists intact.
        val cached = experiments(CacheLevel.CacheAndServer)
        // Again a single emission, unlike the stale-cache case in the next test, which gives two.
        assertEquals(1, cached.size)
        assertEquals(fromServer[0].map { it.id }, cached[0].map { it.id })
        // Experiment 101 in the stub data has 2 images, 5 steps, a known first component source
        // and box ids [1]; all must survive Room.
        val copperTree = cached[0].first { it.id == 101L }
        assertEquals(2, copperTree.images.size)
        assertEquals(5, copperTree.steps.size)
        assertEquals("fiy", copperTree.components[0].getSource())
        assertEquals(listOf(1L), copperTree.boxIds)

        // last() takes the final list, however many lists each load emits.
        val reagents = lists(repositories.reagents.getReagents(CacheLevel.CacheAndServer)).last()
        val substances = lists(repositories.reagents.getSubstances(CacheLevel.CacheAndServer)).last()
        val boxes = lists(repositories.boxes.getBoxes(CacheLevel.CacheAndServer)).last()
        val news = lists(repositories.news.getNews(CacheLevel.CacheAndServer)).last()
        assertTrue(reagents.isNotEmpty() && substances.isNotEmpty())
        assertEquals(listOf("Metals", "Light and mirrors"), boxes.map { it.title })
        assertEquals(3, news.size)
        assertEquals(listOf(101L, 103L), news[0].relatedExperiments!!.map { it.id })

        // ForceCache reads Room only: single() requires exactly one list, and its ids must match
        // the server's in order.
        assertEquals(reagents.map { it.id }, lists(repositories.reagents.getReagents(CacheLevel.ForceCache)).single().map { it.id })
        assertEquals(substances.map { it.id }, lists(repositories.reagents.getSubstances(CacheLevel.ForceCache)).single().map { it.id })
        assertEquals(boxes.map { it.title }, lists(repositories.boxes.getBoxes(CacheLevel.ForceCache)).single().map { it.title })
        // orderId is zeroed on both sides, so only the other news fields have to round-trip
        // through Room.
        assertEquals(news.map { it.copy(orderId = 0) }, lists(repositories.news.getNews(CacheLevel.ForceCache)).single().map { it.copy(orderId = 0) })
    }

    @Test
    fun cacheIsRefreshedAfterAnHourOrOnLanguageChangeAndKeptOnSameEtag() {
        // Fills the experiments table and stores the Etag and update time under KEY_EXPERIMENT.
        experiments(CacheLevel.CacheAndServer)
        // first is the Etag half of the stored pair; the update time is the other half.
        val etag = preferences.getEtagAndUpdated(KEY_EXPERIMENT).blockingGet().first

        // Same Etag from the server: the table is not rewritten (emptied here to see it).
        db.experiments().clearAll()
        // The server answers with the stored Etag, so the emptied table stays empty and ForceCache
        // reads an empty list.
        experiments(CacheLevel.ForceServer)
        assertEquals(emptyList<Experiment>(), experiments(CacheLevel.ForceCache).single())

        // Older than an hour: the cache comes first, then the server's list (same Etag: cache kept).
        db.preferences().insert(Preference(KEY_EXPERIMENT, etag, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)))
        // The update time is now two hours back, so this load emits twice; the server's answer
        // also renews the stored time.
        assertEquals(2, experiments(CacheLevel.CacheAndServer).size)
        // The time was renewed by the previous load, so only the cached list is emitted.
        assertEquals(1, experiments(CacheLevel.CacheAndServer).size)

        // Another language than the last answer's: straight to the server, and the table is rewritten.
        preferences.lastLanguage = "de"
        // One emission even though the cache is fresh.
        assertEquals(1, experiments(CacheLevel.CacheAndServer).size)
        // The rewritten table holds the server's three experiments.
        assertEquals(3, experiments(CacheLevel.ForceCache).single().size)
        // The load stores the current language as the last one.
        assertEquals(languages.current, preferences.lastLanguage)
    }

    @Test
    fun profileRoundTripsThroughRoomAndIsClearedOnSignOut() {
        // Nested contacts and country, to check that they survive Room storage.
        val profile = Profile("p-1").copy(
            contacts = Profile.Contacts(email = "a@example.org"),
            country = Profile.Country("GB", "United Kingdom")
        )
        db.profile().insert(profile)
        // equals must hold after the round trip, nested values included.
        assertEquals(profile, db.profile().get().blockingGet())
        // update replaces the contacts, and the new name is read back.
        db.profile().update(profile.copy(contacts = Profile.Contacts(name = "Ann")))
        assertEquals("Ann", db.profile().get().blockingGet().contacts.name)

        // The profile may still be present when signOut returns, so the test polls for up to 5
        // seconds before the final check.
        auth.signOut()
        val deadline = System.currentTimeMillis() + 5_000
        while (db.profile().get().blockingGet() != null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(null, db.profile().get().blockingGet())
    }

    @Test
    fun featureFlagsComeFromDebugThenRemoteConfigThenRawFeatures() {
        val context = RuntimeEnvironment.getApplication()
        preferences.setServerDetectedLocale("CN-zh")
        // A separate Api whose trailing domain lambda returns null, with version 1.0.1, language
        // en and no auth data.
        val api = Api(Http(Http.Options(false, false), { "1.0.1" }, { "en" }, { null }, { null }), preferences) { null }
        val resources = ResourceManager(context)
        val china = ChinaManager(auth, languages, api, preferences, platform, resources)
        // The remote config turns physics on; productPhysics is asserted as enabled below.
        FirebaseRemoteConfig.remoteValues["physics"] = "true"
        // The config is a process singleton that throttles fetches: start this test from a fresh fetch.
        FirebaseRemoteConfig::class.java.getDeclaredField("lastFetchMs").apply { isAccessible = true }
            .setLong(FirebaseRemoteConfig.getInstance(), 0L)
        // Built after the remote value and the fetch time have been set.
        val features = FeatureManager(
            LocaleManager(auth, api, china), resources, debug, FirebaseRemoteFeatureConfig(Lifecycler())
        )

        assertEquals("https://chemistry.example/", features.domain)
        assertTrue(features.isFeatureEnabled(Features.productPhysics))
        assertTrue(features.isFeatureEnabled(Features.productChemistryLite))
        assertFalse(features.isFeatureEnabled(Features.productKids))
        assertFalse(features.isFeatureEnabled(Features.promotion))
        // A feature name that the manager does not know still counts as enabled.
        assertTrue(features.isFeatureEnabled(Feature("unknown")))
        // A wrong code comes back as a BadCode value, not as a stream error, since blockingGet
        // returns it.
        assertTrue(features.unlockFeatureByCode("1234").blockingGet() is Features.Error.BadCode)
        // None of the calls above switched debug mode on.
        assertFalse(debug.isDebugEnabled)
    }

    companion object {
        /**
         * Preference key under which the experiments' Etag and update time are stored.
         */
        private const val KEY_EXPERIMENT = "com.jalvenor.EXPERIMENT"
    }
}

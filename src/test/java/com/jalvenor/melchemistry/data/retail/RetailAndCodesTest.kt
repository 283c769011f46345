/*
 * Wires RetailManager and CodeManager over an in-memory Room database and a StubServer on a free
 * port, with StubRemoteFeatureConfig supplying feature decisions. Retail tests send
 * SubscribeParams through retail.subscribe and then read the auth and preference state it leaves
 * behind. The code test feeds several unacceptable codes to codes.unlockCode and checks that none
 * of them changes anything. The await helper pumps the main looper until a test consumer has seen
 * any event, and tearDown stops the server and closes the database.
 */
package com.jalvenor.melchemistry.data.retail

import android.app.Application
import android.os.Looper
import androidx.room.Room
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.code.CodeManager
import com.jalvenor.melchemistry.data.database.AppDatabase
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.remote.StubRemoteFeatureConfig
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.locale.LocaleManager
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.Http
import com.jalvenor.melchemistry.data.repository.Repositories
import com.jalvenor.melchemistry.stubs.server.StubServer
import io.reactivex.observers.BaseTestConsumer
import java.nio.file.Files
import java.nio.file.Paths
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
 * Retail sign-up against the stand-in server and code unlocking, with RetailManager and CodeManager joined as
 * Core joins them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetailAndCodesTest {

    private lateinit var server: StubServer
    private lateinit var db: AppDatabase
    private lateinit var preferences: PreferencesRepository
    private lateinit var auth: AuthManager
    private lateinit var retail: RetailManager
    private lateinit var codes: CodeManager

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // Port 0 picks a free port; the Api reads the actual address through server.domain().
        server = StubServer.start(0, Paths.get("stubs/server-data"), Files.createTempFile("mailbox", ".txt"))
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        preferences = PreferencesRepository(context, db.preferences())
        val languages = LanguageManager(context)
        val platform = PlatformManager(context)
        val debug = DebugManager(platform, preferences)
        // The auth lambda reads `auth` only when a request is made, after it has been assigned
        // below.
        val http = Http(
            Http.Options(false, false), { platform.currentVersion }, { languages.current }, { auth.data }, { null }
        )
        val api = Api(http, preferences, domainProvider = { server.domain() })
        auth = AuthManager(api, db, preferences) { Profile("offline") }
        val resources = ResourceManager(context)
        val repositories = Repositories(preferences, languages, auth, db, api, debug)
        // RetailManager shares preferences and auth with the test, so the effects of subscribe can
        // be read through those two objects.
        retail = RetailManager(api, preferences, LocalRepository(context), repositories.experiments, auth, resources)
        val china = ChinaManager(auth, languages, api, preferences, platform, resources)
        val features = FeatureManager(LocaleManager(auth, api, china), resources, debug, StubRemoteFeatureConfig())
        // CodeManager gets the same ChinaManager, RetailManager and FeatureManager, so unlocking a
        // code could reach retail state, which the code test checks stays untouched.
        codes = CodeManager(china, retail, features)
    }

    @After
    fun tearDown() {
        server.stop()
        db.close()
    }

    /**
     * Waits for the first error, completion or value, whichever comes first; for the Completables
     * used here that is their end. On timeout it returns without failing, and the caller's next
     * assertion reports the problem.
     */
    private fun <T : BaseTestConsumer<*, *>> await(consumer: T): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (consumer.errorCount() == 0 && consumer.completions() == 0L && consumer.valueCount() == 0 &&
            System.currentTimeMillis() < deadline
        ) {
            // Results posted to the main thread arrive only when its looper is idled; the sleep
            // gives background network threads time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return consumer
    }

    /**
     * The shipping country comes from retail.defaultCountry(), not from a fixed value.
     */
    private fun params(email: String) = Retail.SubscribeParams(
        Retail.SubscribeContact("Alex Doe", "+1 555 0199", email),
        Retail.SubscribeShipping("Alex", "Doe", "1 Main St", "Springfield", "IL", "62701", retail.defaultCountry())
    )

    @Test
    fun signUpSignsInWithTheReturnedTokenAndMarksSubscribed() {
        // A new email completes the sign-up with no error.
        await(retail.subscribe(params("new.buyer@example.com")).test()).assertNoErrors().assertComplete()

        // After sign-up the user is signed in with auth data tagged "retail", the subscribed flag
        // is stored, and no retail subscription is asked for anymore.
        assertTrue(auth.isLoggedIn())
        assertEquals("retail", preferences.authData?.tag)
        assertTrue(preferences.isRetailSubscribed)
        assertFalse(retail.needRetailSubscription)
    }

    @Test
    fun customersAndEarlierSignUpsGetTheAlreadySubscribedErrors() {
        // The demo account is already a customer, so its sign-up fails with UserIsCustomer.
        await(retail.subscribe(params("demo@example.com")).test()).assertError(Retail.Error.UserIsCustomer::class.java)

        // The first sign-up for this address completes; the second with the same address fails
        // with UserHasRetailSignup.
        await(retail.subscribe(params("twice@example.com")).test()).assertComplete()
        await(retail.subscribe(params("twice@example.com")).test())
            .assertError(Retail.Error.UserHasRetailSignup::class.java)
    }

    @Test
    fun unknownAndWrongCodesAreBadCodesAndUnlockNothing() {
        // A retail code of the right form that R.raw.retail does not hold, a China code whose check part can never
        // match (not hex), a debug code that is not the local one, and an unknown prefix.
        for (code in listOf("AB-123-456", "ca-abc-xyz", "de000000", "zz123456")) {
            // Each code fails with BadCode; the loop checks all four the same way.
            await(codes.unlockCode(code).test()).assertError(Code.Error.BadCode::class.java)
        }
        // None of the failed codes unlocks retail, adds experiments or signs anyone in.
        assertFalse(preferences.isRetailUnlocked)
        assertTrue(retail.experiments.isEmpty())
        assertFalse(auth.isLoggedIn())
    }
}

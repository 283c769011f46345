/*
 * Builds the data layer by hand on Robolectric, over an in-memory Room database, a StubServer on a
 * free port and a FeatureManager with no remote decisions, and checks the signed-in user's account
 * data through it. setUp wires the parts in dependency order: preferences on the database, Http
 * reading version, language and auth data through lambdas, Api aimed at the server's domain, then
 * AuthManager and Repositories on top. Tests run each Rx flowable through `last`, which pumps the
 * main looper until the flowable ends. tearDown stops the server and closes the database after
 * every test.
 */
package com.jalvenor.melchemistry.data.orders

import android.app.Application
import android.os.Looper
import androidx.room.Room
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.database.AppDatabase
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.data.locale.LocaleManager
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.Http
import com.jalvenor.melchemistry.data.repository.Repositories
import com.jalvenor.melchemistry.data.repository.Repository.CacheLevel
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.data.support.SupportServices
import com.jalvenor.melchemistry.data.terms.TermsManager
import com.jalvenor.melchemistry.stubs.server.StubServer
import io.reactivex.Flowable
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
 * The account side of the data layer as Core joins it, against the stand-in server: the signed-in
 * user's orders and parcels with a local receipt confirmation, the support contact and the terms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountDataTest {

    private lateinit var server: StubServer
    private lateinit var db: AppDatabase
    private lateinit var preferences: PreferencesRepository
    private lateinit var languages: LanguageManager
    private lateinit var auth: AuthManager
    private lateinit var resources: ResourceManager
    private lateinit var features: FeatureManager
    private lateinit var debug: DebugManager
    private lateinit var repositories: Repositories

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // Port 0 lets the server take any free port, so the Api reads the real address back
        // through server.domain() on each request.
        server = StubServer.start(0, Paths.get("stubs/server-data"), Files.createTempFile("mailbox", ".txt"))
        // Robolectric runs the test on the main thread, so without allowMainThreadQueries Room's
        // main-thread check would reject the queries made here.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        preferences = PreferencesRepository(context, db.preferences())
        languages = LanguageManager(context)
        val platform = PlatformManager(context)
        debug = DebugManager(platform, preferences)
        // The auth lambda reads the lateinit `auth` only when a request is built, so it is
        // assigned below before any request runs; a request made earlier would throw
        // UninitializedPropertyAccessException.
        val http = Http(
            Http.Options(false, false), { platform.currentVersion }, { languages.current }, { auth.data }, { null }
        )
        val api = Api(http, preferences, domainProvider = { server.domain() })
        auth = AuthManager(api, db, preferences) { Profile("offline") }
        repositories = Repositories(preferences, languages, auth, db, api, debug)
        resources = ResourceManager(context)
        val china = ChinaManager(auth, languages, api, preferences, platform, resources)
        // No remote decisions: the features' own defaults apply (and Remote Config's shared fetch state is left alone).
        features = FeatureManager(LocaleManager(auth, api, china), resources, debug, object : FeatureManager.RemoteFeatureConfig {
            override fun isFeatureEnabled(feature: Feature): Boolean? = null
        })
    }

    @After
    fun tearDown() {
        server.stop()
        db.close()
    }

    /** The last list the flowable emits before it completes, running the main looper meanwhile. */
    private fun <T> last(flowable: Flowable<T>): T {
        // test() subscribes at once and records every emission, error and completion for the loop
        // below.
        val subscriber = flowable.test()
        val deadline = System.currentTimeMillis() + 10_000
        // Stops on termination or after 10 seconds; idling the main looper delivers results posted
        // to the main thread, and the short sleep lets background network work move on.
        while (!subscriber.isTerminated && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If the deadline passes without termination, assertComplete fails here instead of the
        // test hanging.
        subscriber.assertNoErrors().assertComplete()
        // A flowable that completes without any value makes last() throw NoSuchElementException.
        return subscriber.values().last()
    }

    private fun signIn() {
        // The login Single becomes a Flowable only so it can go through `last`.
        val result = auth.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42")).toFlowable()
        assertEquals(Auth.LoginResult.Completed, last(result))
    }

    /**
     * Turns each order into one string for list comparison: a monthly order gives its box title,
     * the other two contents give fixed labels.
     */
    private fun title(order: Order) = when (val content = order.content) {
        is Order.Content.Monthly -> content.box.title
        Order.Content.Starter -> "starter"
        Order.Content.Vr -> "vr"
    }

    @Test
    fun signedInUserSeesOrdersAndConfirmsReceiptOfTheParcelInTransit() {
        val delivery = DeliveryManager(LocalRepository(RuntimeEnvironment.getApplication()))
        val orders = OrdersManager(auth, repositories.boxes, delivery, ProductManager(features, debug, auth), features)
        // Before sign-in the flowable still completes, with an empty list.
        assertEquals(emptyList<Order>(), last(orders.loadOrders(CacheLevel.CacheAndServer)))

        signIn()
        val list = last(orders.loadOrders(CacheLevel.CacheAndServer))
        // The signed-in user has four orders, the two monthly boxes first, then the starter and
        // the vr orders.
        assertEquals(listOf("Metals", "Light and mirrors", "starter", "vr"), list.map(::title))
        assertEquals(
            listOf(Delivery.Status.Delivered, Delivery.Status.InTransit, Delivery.Status.Delivered, Delivery.Status.InTransit),
            list.map { it.deliveryStatus }
        )

        // Confirming the shipped parcel marks both of its orders delivered, locally only.
        delivery.confirmReceipt(list[1].parcel)
        // After the reload with CacheLevel.ForceCache, orders 1 and 3, both InTransit before, are
        // now Delivered, so both share the parcel of list[1].
        val after = last(orders.loadOrders(CacheLevel.ForceCache))
        assertEquals(List(4) { Delivery.Status.Delivered }, after.map { it.deliveryStatus })
    }

    @Test
    fun supportAndTermsFollowTheCountryAndChina() {
        // Support and terms as Core builds them, over an Api that starts from the stored server locale.
        fun managers(): Pair<SupportManager, TermsManager> {
            val context = RuntimeEnvironment.getApplication()
            val api = Api(Http(Http.Options(false, false), { "1.0.1" }, { "en" }, { null }, { null }), preferences) { null }
            val china = ChinaManager(auth, languages, api, preferences, PlatformManager(context), resources)
            return SupportManager(languages, china) to TermsManager(LocaleManager(auth, api, china), china, resources, preferences)
        }

        val (support, terms) = managers()
        // With no stored locale: United States support, no terms to accept, and the terms link is
        // a plain Url.
        assertEquals(SupportServices.unitedStates, support.current)
        assertFalse(terms.needShowTerms())
        val link = terms.getTermsLink() as WebLink.Url
        assertEquals("https://company.example/terms", link.url)

        // In China support is the Chinese service and the local terms must be accepted once.
        preferences.setServerDetectedLocale("CN-zh")
        // A fresh pair is needed here: the first pair was built over the old stored locale.
        val (chinaSupport, chinaTerms) = managers()
        assertEquals(SupportServices.chinese, chinaSupport.current)
        assertTrue(chinaTerms.needShowTerms())
        // The Chinese terms come as inline Html, not a Url, so the cast holds only in this branch.
        assertTrue((chinaTerms.getTermsLink() as WebLink.Html).html.contains("privacy"))
        // Acceptance is made and checked on the same TermsManager, which then no longer asks for
        // the terms.
        chinaTerms.acceptTerms()
        assertFalse(chinaTerms.needShowTerms())
    }
}

/*
 * Starts a StubServer on a free port for each test with a temporary mailbox file, and calls it
 * through the app's Api with version "1.0.1", language "en-GB" and a token read from the mutable
 * `token` field, so assigning `token` signs the later requests in. Answers are checked as the
 * app's data classes, and failed calls go through the `failure` and `code` helpers, which unwrap
 * ApiAuth.Error field codes or common codes. A separate plain OkHttpClient fetches media, posts
 * the photo upload form and lists analytics events. `unique`, a base-36 form of nanoTime, keeps
 * the emails and event names of each run apart.
 */
package com.jalvenor.melchemistry.stubs.server

import androidx.room.Room
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.database.AppDatabase
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.Http
import com.jalvenor.melchemistry.data.remote.api.ApiAuth
import com.jalvenor.melchemistry.data.remote.api.ApiEvent
import com.jalvenor.melchemistry.data.remote.api.ApiHttpException
import com.jalvenor.melchemistry.data.remote.api.ApiRetail
import com.jalvenor.melchemistry.data.remote.api.confirm
import com.jalvenor.melchemistry.data.remote.api.getBoxes
import com.jalvenor.melchemistry.data.remote.api.getExperiments
import com.jalvenor.melchemistry.data.remote.api.getNews
import com.jalvenor.melchemistry.data.remote.api.getProfile
import com.jalvenor.melchemistry.data.remote.api.getReagents
import com.jalvenor.melchemistry.data.remote.api.getSubstances
import com.jalvenor.melchemistry.data.remote.api.login
import com.jalvenor.melchemistry.data.remote.api.requestUploadGrant
import com.jalvenor.melchemistry.data.remote.api.sendEvent
import com.jalvenor.melchemistry.data.remote.api.signup
import com.jalvenor.melchemistry.data.repository.Repository
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import io.reactivex.observers.TestObserver
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The stand-in server through the app's own Api (built as Core builds it), its services, the extension functions
 * that turn a failed answer into the error the app shows, and its data classes. Media, the photo upload form
 * (UploadWorker's) and listing analytics events back go through plain OkHttp. The server needs no app start,
 * so the plain Application stands in for the manifest's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StubServerTest {

    private lateinit var server: StubServer
    private lateinit var mailbox: File
    private lateinit var db: AppDatabase
    private lateinit var api: Api
    /**
     * A plain OkHttp client, used for the requests that must go out without the app's headers.
     */
    private val http = OkHttpClient()
    /**
     * Read by the auth lambda on every request; null sends no auth data.
     */
    private var token: String? = null
    private val unique = System.nanoTime().toString(36)

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        mailbox = Files.createTempFile("mailbox", ".txt").toFile()
        server = StubServer.start(0, Paths.get("stubs/server-data"), mailbox.toPath())
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
        // Auth.Data carries only the token; its other fields are empty.
        val http = Http(Http.Options(false, false), { "1.0.1" }, { "en-GB" }, { token?.let { Auth.Data(it, "", "", "", null) } }, { null })
        api = Api(http, PreferencesRepository(context, db.preferences()), domainProvider = { server.domain() })
    }

    @After
    fun stop() {
        server.stop()
        db.close()
    }

    /** The error the call ends with. */
    private fun TestObserver<*>.failure(): Throwable = awaitDone(10, TimeUnit.SECONDS).errors().single()

    /** The code of the first ApiAuth.Error item for [field], or of the common ones. */
    private fun TestObserver<*>.code(field: String? = null): String =
        (failure() as ApiAuth.Error).let { if (field == null) it.common else it.byFields.getValue(field) }[0].code

    /**
     * Blocks for the login answer and returns its token.
     */
    private fun signIn(email: String, password: String): String =
        api.provideAuth().login(ApiAuth.LoginData(email, password)).blockingGet()!!.token

    /**
     * Matches the "To:" line for the escaped address, then lazily the first later line with "code
     * is" and six digits; last() takes the newest mail to that address, and a regex that finds
     * nothing makes last() throw.
     */
    private fun sentCode(email: String): String =
        Regex("To: ${Regex.escape(email)}\n(?:.*\n)*?.*code is ([0-9]{6})").findAll(mailbox.readText()).last().groupValues[1]

    @Test
    fun contentListsComeWithMediaAndEtag() {
        val languages = ArrayList<String>()
        val versions = ArrayList<String>()
        api.addOnLanguage { languages += it }
        api.addOnVersion { versions += it }
        val contents = api.provideContents()
        // Only released experiments (101–103) come back with true; with false, 104 is added at the
        // end.
        val released = contents.getExperiments(true).blockingGet().body()!!.map(Experiment::id)
        val all = contents.getExperiments(false).blockingGet().body()!!
        assertEquals(listOf(101L, 102L, 103L), released)
        assertEquals(released + 104L, all.map(Experiment::id))
        // The detected locale puts the country first ("GB-en"), though the request language was
        // "en-GB".
        assertEquals("GB-en", api.detectedLocale)
        // Read right after the two experiment calls, each of which reported language "en" and a
        // version once.
        assertEquals(listOf("en", "en"), languages)
        assertEquals(2, versions.size)
        // Step types of the first experiment, in order.
        assertEquals(listOf("action", "action", "wait", "survey", "photo_approval"), all[0].steps.map { it.type })

        val reagents = contents.getReagents().blockingGet().body()!!
        assertEquals(201L, reagents[0].substanceId)
        val substanceIds = contents.getSubstances().blockingGet().body()!!.map { it.id }
        // Every reagent names a substance in the substance list.
        assertTrue(reagents.all { it.substanceId in substanceIds })
        assertEquals(2, contents.getBoxes().blockingGet().body()!!.size)

        val news = contents.getNews().blockingGet()
        val video = news.body()!!.first { it.contentType == "video" }
        // The video's image URL is fetched with the plain client and answers with a PNG under 200
        // bytes.
        val media = http.newCall(Request.Builder().url(video.imageUrl!!).build()).execute()
        assertEquals("image/png", media.header("Content-Type"))
        assertTrue(media.body()!!.bytes().size < 200)

        // The same list again has the same Etag, by which the app keeps its cached copy.
        val again = contents.getNews().blockingGet()
        assertEquals(news.headers()[Repository.HEADER_ETAG], again.headers()[Repository.HEADER_ETAG])
        assertEquals(news.body(), again.body())
    }

    @Test
    fun emailCodeSignsInAndMeGivesTheProfile() {
        val email = "user-$unique@example.com"
        val auth = api.provideAuth()
        // A code is sent: no token yet.
        auth.login(ApiAuth.LoginData(email.uppercase())).test().awaitDone(10, TimeUnit.SECONDS).assertComplete().assertNoValues()
        // sentCode searches the lower-case address, so the code mailed for the upper-case login is
        // found under it.
        val confirmation = auth.confirm(ApiAuth.ConfirmData(email, sentCode(email))).blockingGet()
        token = confirmation.token
        assertTrue(token!!.isNotBlank())

        val me = auth.getProfile().blockingGet()
        // The profile belongs to the confirmed account and shows the lower-case email.
        assertEquals(confirmation.publicId, me.publicId)
        assertEquals(email, me.contacts.email)
    }

    @Test
    fun wrongEmailOrCodeGetsTheFieldOrCommonError() {
        val auth = api.provideAuth()
        // A malformed email and a non-numeric code each give a field error "invalid".
        assertEquals("invalid", auth.login(ApiAuth.LoginData("no-at-sign.example.com")).test().code("email"))
        assertEquals("invalid", auth.confirm(ApiAuth.ConfirmData(code = "12a")).test().code("code"))
        val email = "code-$unique@example.com"
        auth.login(ApiAuth.LoginData(email)).test().awaitDone(10, TimeUnit.SECONDS).assertComplete()
        val code = sentCode(email)
        // Adding one modulo 1_000_000 and padding to six digits always gives a different,
        // well-formed code, e.g. 999999 → 000000 and 004211 → 004212.
        val otherCode = ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        // A wrong code, and the right code with another address, both give the common error
        // invalid_code.
        assertEquals("invalid_code", auth.confirm(ApiAuth.ConfirmData(code = otherCode)).test().code())
        assertEquals("invalid_code", auth.confirm(ApiAuth.ConfirmData("else-$unique@example.com", code)).test().code())
        // The right code alone, without an email, is accepted.
        auth.confirm(ApiAuth.ConfirmData(code = code)).blockingGet()
        // A code works once.
        assertEquals("invalid_code", auth.confirm(ApiAuth.ConfirmData(code = code)).test().code())
        // With no token the profile call fails with not_authenticated; with a made-up token it
        // fails with authentication_failed.
        assertEquals("not_authenticated", auth.getProfile().test().code())
        token = "0$unique"
        assertEquals("authentication_failed", auth.getProfile().test().code())
    }

    @Test
    fun passwordSignInChecksTheStoredPassword() {
        val auth = api.provideAuth()
        // A wrong password gives the common error invalid_login, and an empty one gives the field
        // error "blank".
        assertEquals("invalid_login", auth.login(ApiAuth.LoginData("demo@example.com", "copper-tree-$unique")).test().code())
        assertEquals("blank", auth.login(ApiAuth.LoginData("demo@example.com", "")).test().code("password"))
        token = signIn("demo@example.com", "copper-tree-42")

        val me = auth.getProfile().blockingGet()
        // The demo profile: country GB, boxes 1 and 2, a cancelled chemistry subscription and two
        // parcels on its first order.
        assertEquals("GB", me.country.isoCode)
        assertEquals(listOf(1L, 2L), me.boxes.map { it.id })
        assertEquals(Profile.SubscriptionStatus.Cancelled, me.subscriptionForProduct("chemistry")!!.status)
        assertEquals(2, me.orders[0].parcels.size)
        // Photo URLs point at the server's own domain, so the plain client can fetch them.
        assertTrue(me.photoUploads!![0].url.startsWith(server.domain()))
    }

    @Test
    fun retailSignupMakesAnUnpaidAccountOnce() {
        val email = "retail-$unique@example.com"
        val data = ApiRetail.SignupData(
            "Ann $unique", email, "+44 20 7946 0000", "Ann", "Lee", "1 High St", "London", "", "N1 1AA", "GB", "AB123456"
        )
        val retail = api.provideRetail()
        val confirmation = retail.signup(data).blockingGet()
        // The sign-up answer carries the locale prefix and a token that signs the next calls in.
        assertEquals("GB-en", confirmation.localeUrlPrefix)
        token = confirmation.token
        val me = api.provideAuth().getProfile().blockingGet()
        assertEquals("Ann $unique", me.contacts.name)
        val subscription = me.subscriptionForProduct("chemistry")!!
        assertEquals(Experiment.Subproduct.ChemistryRetail, subscription.subproduct)
        // A retail sign-up gives a ChemistryRetail subscription in Pending status.
        assertEquals(Profile.SubscriptionStatus.Pending, subscription.status)

        // A second sign-up with the same data fails on the email field.
        assertEquals("user_has_retail_signup", retail.signup(data).test().code("email"))
        // Both field errors come back together in one ApiAuth.Error.
        val errors = retail.signup(data.copy(email = "demo@example.com", phone = "12")).test().failure() as ApiAuth.Error
        assertEquals("user_is_a_customer", errors.byFields.getValue("email")[0].code)
        assertEquals("invalid", errors.byFields.getValue("phone")[0].code)
    }

    @Test
    fun uploadedPhotoShowsInMeWithItsModeration() {
        token = signIn("demo@example.com", "copper-tree-42")
        val sync = api.provideSync()
        // An experiment id outside the served list gets HTTP 400 as an ApiHttpException.
        assertEquals(400, (sync.requestUploadGrant(9999, true).test().failure() as ApiHttpException).httpCode)
        val grant = sync.requestUploadGrant(102, true).blockingGet()
        // The bytes served for a media path with a unique name become the upload content.
        val photo = http.newCall(Request.Builder().url("${server.domain()}media/photo-$unique.png").build())
            .execute().body()!!.bytes()

        // The same multipart form as UploadWorker, on a client without the app's headers.
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // The grant's form fields go in first, then the file part named "File" with the
            // assigned filename.
            grant.formFields.forEach { (name, value) -> addFormDataPart(name, value) }
            addFormDataPart("File", grant.assignedFilename, RequestBody.create(MediaType.parse("image/png"), photo))
        }.build()
        val post = Request.Builder().url(grant.uploadUrl).post(upload).build()
        // The first post succeeds; sending the same request again gets 403.
        assertTrue(http.newCall(post).execute().isSuccessful)
        assertEquals(403, http.newCall(post).execute().code())

        // The new photo is found in the profile by the grant's uid.
        val uploaded = api.provideAuth().getProfile().blockingGet().photoUploads!!.single { it.id == grant.uid }
        assertEquals(102L, uploaded.experimentId)
        assertEquals(Profile.Photo.ModerationState.Unknown, uploaded.moderationState)
        assertEquals(Profile.Photo.ApprovalState.Unknown, uploaded.approvalState)
        assertNotNull(uploaded.updated)
        // The photo URL serves exactly the bytes that were uploaded.
        val served = http.newCall(Request.Builder().url(uploaded.url).build()).execute().body()!!.bytes()
        assertTrue(served.contentEquals(photo))
    }

    @Test
    fun analyticsEventsAreKeptAndListed() {
        // Each event carries the run's `unique` in its JSON data, so only this run's events are
        // counted.
        fun event(name: String) = ApiEvent().apply {
            event = name
            platform = "android"
            setData("{\"run\":\"$unique\"}")
        }
        val analytics = api.provideAnalytics()
        // Three events are sent, two of them named "opened".
        listOf("opened", "tapped", "opened").forEach { analytics.sendEvent(event("$it-$unique")).blockingAwait() }
        // An empty ApiEvent is rejected with HTTP 400.
        assertEquals(400, (analytics.sendEvent(ApiEvent()).test().failure() as ApiHttpException).httpCode)

        // The listing is filtered by event name, so only the two "opened" events of this run come
        // back.
        val list = Request.Builder().url("${server.domain()}api/mobile/v3/analytics/events/?event=opened-$unique").build()
        val opened = JsonParser.parseString(http.newCall(list).execute().body()!!.string()) as JsonArray
        assertEquals(2, opened.size())
        // The stored data comes back as a JSON object, and its run field is this run's `unique`.
        assertEquals(unique, opened[0].asJsonObject.getAsJsonObject("data")["run"].asString)
    }
}

package com.jalvenor.melchemistry.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvenor.melchemistry.data.model.experiment.Step
import com.jalvenor.melchemistry.data.model.reagent.Reagent
import com.jalvenor.melchemistry.data.remote.api.ApiEvent
import com.jalvenor.melchemistry.data.remote.api.ApiSync
import com.jalvenor.melchemistry.util.gson.GsonUtils
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import okhttp3.Cache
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
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The stand-in server through Retrofit and OkHttp as the app builds them (request Gson, HTTP cache, header
 * names from StubServer). ApiAuth, ApiContentsV3, ApiRetail and ApiAnalytics do not compile yet, so their
 * paths are declared here; ApiSync, ApiEvent, Reagent and Step are the app's own. The server needs no app start,
 * so the plain Application stands in for the manifest's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StubServerTest {

    interface Endpoints {
        @GET("contents/experiments/") fun experiments(@Query("only_published") onlyPublished: String): Call<JsonArray>
        @GET("contents/reagents/") fun reagents(): Call<List<Reagent>>
        @GET("contents/substances/") fun substances(): Call<JsonArray>
        @GET("contents/boxes/") fun boxes(): Call<JsonArray>
        @GET("news/") fun news(): Call<JsonArray>
        @POST("auth/login/") fun login(@Body data: JsonObject): Call<JsonObject>
        @POST("auth/login/code/") fun confirm(@Body data: JsonObject): Call<JsonObject>
        @GET("me/") fun me(): Call<JsonObject>
        @POST("auth/retail-signup/") fun retailSignup(@Body data: JsonObject): Call<JsonObject>
        @POST("analytics/events/") fun sendEvents(@Body events: List<ApiEvent>): Call<JsonObject>
        @POST("analytics/events/") fun sendEvent(@Body event: ApiEvent): Call<JsonObject>
        @GET("analytics/events/") fun events(@Query("event") name: String): Call<JsonArray>
    }

    private lateinit var server: StubServer
    private lateinit var mailbox: File
    private lateinit var http: OkHttpClient
    private lateinit var retrofit: Retrofit
    private lateinit var api: Endpoints
    private var token: String? = null
    private val unique = System.nanoTime().toString(36)

    @Before
    fun start() {
        val dir = Files.createTempDirectory("stub-server").toFile()
        mailbox = File(dir, "mailbox.txt")
        server = StubServer.start(0, Paths.get("stubs/server-data"), mailbox.toPath())
        http = OkHttpClient.Builder()
            .cache(Cache(File(dir, "cache"), 1L shl 20))
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().header(StubServer.HEADER_LANGUAGE, "en-GB")
                token?.let { request.header(StubServer.HEADER_AUTH, "${StubServer.AUTH_SCHEME} $it") }
                chain.proceed(request.build())
            }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(server.domain() + "api/mobile/v3/")
            .client(http)
            .addConverterFactory(GsonConverterFactory.create(GsonUtils.requestGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        api = retrofit.create(Endpoints::class.java)
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun <T> Call<T>.ok(): T {
        val response = execute()
        assertTrue("HTTP ${response.code()}: ${response.errorBody()?.string()}", response.isSuccessful)
        return response.body()!!
    }

    private fun Call<*>.error(status: Int): JsonObject {
        val response: Response<*> = execute()
        assertEquals(status, response.code())
        return JsonParser.parseString(response.errorBody()!!.string()).asJsonObject
    }

    private fun JsonObject.code(field: String) = getAsJsonArray(field)[0].asJsonObject["code"].asString

    private fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (key, value) -> add(key, GsonUtils.gson().toJsonTree(value)) }
    }

    private fun sentCode(email: String): String =
        Regex("To: ${Regex.escape(email)}\n(?:.*\n)*?.*code is ([0-9]{6})").findAll(mailbox.readText()).last().groupValues[1]

    @Test
    fun contentListsComeWithMediaAndEtag() {
        val released = api.experiments("True").ok().map { it.asJsonObject["id"].asLong }
        val all = api.experiments("False").execute()
        assertEquals(listOf(101L, 102L, 103L), released)
        assertEquals(released + 104L, all.body()!!.map { it.asJsonObject["id"].asLong })
        assertEquals("GB-en", all.headers()[StubServer.HEADER_DETECTED_LOCALE])
        assertEquals("en", all.headers()[StubServer.HEADER_CONTENT_LANGUAGE])
        assertNotNull(all.headers()[StubServer.HEADER_MIN_VERSION])
        val steps = GsonUtils.requestGson().fromJson(all.body()!![0].asJsonObject["steps"], Array<Step>::class.java)
        assertEquals(listOf("action", "action", "wait", "survey", "photo_approval"), steps.map { it.type })

        val reagents = api.reagents().ok()
        assertEquals(201L, reagents[0].substanceId)
        val substanceIds = api.substances().ok().map { it.asJsonObject["id"].asLong }
        assertTrue(reagents.all { it.substanceId in substanceIds })
        assertEquals(2, api.boxes().ok().size())

        val news = api.news().execute()
        val video = news.body()!!.map { it.asJsonObject }.first { it["content_type"].asString == "video" }
        val media = http.newCall(Request.Builder().url(video["image"].asString).build()).execute()
        assertEquals("image/png", media.header("Content-Type"))
        assertTrue(media.body()!!.bytes().size < 200)

        // The second load revalidates with If-None-Match: the server answers 304 and OkHttp gives the cached list.
        val again = api.news().execute()
        assertEquals(news.headers()["Etag"], again.headers()["Etag"])
        assertEquals(304, again.raw().networkResponse()!!.code())
        assertEquals(news.body(), again.body())
    }

    @Test
    fun emailCodeSignsInAndMeGivesTheProfile() {
        val email = "user-$unique@example.com"
        assertEquals("", api.login(json("email" to email.uppercase(), "send_short_code" to true)).ok()["token"].asString)
        val confirmation = api.confirm(json("email" to email, "code" to sentCode(email))).ok()
        token = confirmation["token"].asString
        assertTrue(token!!.isNotBlank())

        val me = api.me().ok()
        assertEquals(confirmation["public_id"].asString, me["public_id"].asString)
        assertEquals(email, me.getAsJsonObject("contact")["email"].asString)
    }

    @Test
    fun wrongEmailOrCodeGetsTheFieldOrCommonError() {
        assertEquals("invalid", api.login(json("email" to "no-at-sign.example.com")).error(400).code("email"))
        assertEquals("invalid", api.confirm(json("code" to "12a")).error(400).code("code"))
        val email = "code-$unique@example.com"
        api.login(json("email" to email)).ok()
        val code = sentCode(email)
        val otherCode = ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        assertEquals("invalid_code", api.confirm(json("code" to otherCode)).error(400).code("non_field_errors"))
        assertEquals("invalid_code",
            api.confirm(json("email" to "else-$unique@example.com", "code" to code)).error(400).code("non_field_errors"))
        api.confirm(json("code" to code)).ok()
        // A code works once.
        assertEquals("invalid_code", api.confirm(json("code" to code)).error(400).code("non_field_errors"))
        assertEquals("not_authenticated", api.me().error(401).code("non_field_errors"))
        token = "0$unique"
        assertEquals("authentication_failed", api.me().error(401).code("non_field_errors"))
    }

    @Test
    fun passwordSignInChecksTheStoredPassword() {
        assertEquals("invalid_login",
            api.login(json("email" to "demo@example.com", "password" to "copper-tree-$unique")).error(400).code("non_field_errors"))
        assertEquals("blank", api.login(json("email" to "demo@example.com", "password" to "")).error(400).code("password"))
        token = api.login(json("email" to "demo@example.com", "password" to "copper-tree-42")).ok()["token"].asString

        val me = api.me().ok()
        assertEquals("GB", me.getAsJsonObject("country")["iso_code"].asString)
        assertEquals(listOf(1L, 2L), me.getAsJsonArray("boxes").map { it.asJsonObject["id"].asLong })
        assertEquals("cancelled", me.getAsJsonObject("subscriptions").getAsJsonObject("chemistry")["status"].asString)
        assertEquals(2, me.getAsJsonArray("orders")[0].asJsonObject.getAsJsonArray("parcels").size())
        assertTrue(me.getAsJsonArray("photo_uploads")[0].asJsonObject["image"].asString.startsWith(server.domain()))
    }

    @Test
    fun retailSignupMakesAnUnpaidAccountOnce() {
        val email = "retail-$unique@example.com"
        val data = json(
            "first_name" to "Ann $unique", "email" to email, "phone" to "+44 20 7946 0000",
            "delivery_first_name" to "Ann", "delivery_last_name" to "Lee", "address" to "1 High St", "city" to "London",
            "state" to "", "postcode" to "N1 1AA", "country" to "GB", "qr_code" to "AB123456"
        )
        val confirmation = api.retailSignup(data).ok()
        assertEquals("GB-en", confirmation["locale_url_prefix"].asString)
        token = confirmation["token"].asString
        val me = api.me().ok()
        assertEquals("Ann $unique", me.getAsJsonObject("contact")["name"].asString)
        val subscription = me.getAsJsonObject("subscriptions").getAsJsonObject("chemistry")
        assertEquals("chemistry_retail", subscription["subproduct"].asString)
        assertEquals("pending", subscription["status"].asString)

        assertEquals("user_has_retail_signup", api.retailSignup(data).error(400).code("email"))
        data.addProperty("email", "demo@example.com")
        data.addProperty("phone", "12")
        val errors = api.retailSignup(data).error(400)
        assertEquals("user_is_a_customer", errors.code("email"))
        assertEquals("invalid", errors.code("phone"))
    }

    @Test
    fun uploadedPhotoShowsInMeWithItsModeration() {
        token = api.login(json("email" to "demo@example.com", "password" to "copper-tree-42")).ok()["token"].asString
        val sync = retrofit.create(ApiSync::class.java)
        assertEquals(400, sync.requestUploadGrantRaw(ApiSync.PhotoUploadRequest(9999, true)).blockingGet().code())
        val grant = sync.requestUploadGrantRaw(ApiSync.PhotoUploadRequest(102, true)).blockingGet().body()!!
        val photo = http.newCall(Request.Builder().url("${server.domain()}media/photo-$unique.png").build())
            .execute().body()!!.bytes()

        // The same multipart form as UploadWorker, on a client without the app's headers.
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            grant.formFields.forEach { (name, value) -> addFormDataPart(name, value) }
            addFormDataPart("File", grant.assignedFilename, RequestBody.create(MediaType.parse("image/png"), photo))
        }.build()
        val post = Request.Builder().url(grant.uploadUrl).post(upload).build()
        assertTrue(OkHttpClient().newCall(post).execute().isSuccessful)
        assertEquals(403, OkHttpClient().newCall(post).execute().code())

        val uploaded = api.me().ok().getAsJsonArray("photo_uploads").map { it.asJsonObject }.single { it["uid"].asString == grant.uid }
        assertEquals(102L, uploaded["experiment_id"].asLong)
        assertEquals("safe_for_sharing", uploaded["moderation_state"].asString)
        assertEquals("unknown", uploaded["approval_state"].asString)
        assertNotNull(GsonUtils.requestGson().fromJson(uploaded["updated_at"], java.util.Date::class.java))
        val served = http.newCall(Request.Builder().url(uploaded["image"].asString).build()).execute().body()!!.bytes()
        assertTrue(served.contentEquals(photo))
    }

    @Test
    fun analyticsEventsAreKeptAndListed() {
        fun event(name: String) = ApiEvent().apply {
            event = name
            platform = "android"
            setData("{\"run\":\"$unique\"}")
        }
        assertEquals(2, api.sendEvents(listOf(event("opened-$unique"), event("tapped-$unique"))).ok()["received"].asInt)
        api.sendEvent(event("opened-$unique")).ok()
        assertEquals("required", api.sendEvent(ApiEvent()).error(400).code("event"))

        val opened = api.events("opened-$unique").ok()
        assertEquals(2, opened.size())
        assertEquals(unique, opened[0].asJsonObject.getAsJsonObject("data")["run"].asString)
    }
}

/*
 * Boots the app through AppRule and loads experiments until the stream ends, expecting ids 101 and
 * 102 first. It then sends an analytics event and polls the server's analytics endpoint until it
 * reports one, checking the platform, tab and version fields.
 */
package com.jalvenor.melchemistry.data

import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.data.repository.Repository.CacheLevel
import com.jalvenor.melchemistry.settleUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The manifest's Application with its real Core, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * A getter, so each use reads Core only after the rule has run before.
     */
    private val core get() = appRule.app.core

    @Test
    fun coreLoadsContentFromTheServerAndSendsAnalytics() {
        val experiments = core.repositories.experiments.getExperiments(CacheLevel.CacheAndServer).test()
        settleUntil { experiments.isTerminated }
        experiments.assertNoErrors()
        assertEquals(listOf(101L, 102L), experiments.values().last().map { it.id }.take(2))

        core.analytics.event("newsListOpened").putString("tab", "news").send()
        val url = appRule.server.domain() + "api/mobile/v3/analytics/events/?event=newsListOpened"
        // Starts as the empty JSON array, so the loop repeats until the server has recorded an
        // event.
        var body = "[]"
        settleUntil {
            body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
            body != "[]"
        }
        // The body is raw JSON text checked by substring, so field order does not matter.
        assertTrue(body, body.contains("\"platform\":\"android\"") && body.contains("\"tab\":\"news\""))
        assertTrue(body, body.contains("\"app_version\":\"1.0.1\""))
    }
}

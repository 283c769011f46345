/*
 * Robolectric tests of small helpers: DateUtil for server durations and date age, StringUtil for
 * search matching and capitals, and RxUtils.ignoreIoError for Maybe errors. Postfix strings come
 * from the Robolectric application's resources.
 */
package com.jalvenor.melchemistry.util

import io.reactivex.Maybe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilRulesTest {

    @Test
    fun durationsFromTheServerAreReadAndShown() {
        // The format is hh:mm:ss with an optional leading day count: 1 02:00:00 is 24 + 2 = 26
        // hours. Null gives 0.
        assertEquals(TimeUnit.MINUTES.toMillis(30), DateUtil.durationToMillis("00:30:00"))
        assertEquals(TimeUnit.HOURS.toMillis(26), DateUtil.durationToMillis("1 02:00:00"))
        assertEquals(0L, DateUtil.durationToMillis(null))
        // 75 000 ms is 1 min 15 s, so 01:15. 3 725 000 ms is 1 h 2 min 5 s, and the hour adds an
        // unpadded leading field.
        assertEquals("01:15", DateUtil.getTimeString(75_000))
        assertEquals("1:02:05", DateUtil.getTimeString(3_725_000))
        val resources = RuntimeEnvironment.getApplication().resources
        // Fields that are zero are left out, and each shown field ends with its postfix and a
        // space.
        assertEquals("1 h 30 min ", DateUtil.getTimeWithPostfixes(resources, "01:30:00"))
        assertEquals("45 s ", DateUtil.getTimeWithPostfixes(resources, "00:00:45"))
    }

    @Test
    fun cacheAgeAndSearchPreparation() {
        val twoHoursAgo = Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))
        assertTrue(DateUtil.isInPastLongerThat(twoHoursAgo, 1, TimeUnit.HOURS))
        assertFalse(DateUtil.isInPastLongerThat(Date(), 1, TimeUnit.HOURS))

        // Preparing both sides makes the match ignore case and surrounding spaces.
        val title = StringUtil.prepareForSearch("Copper Sulfate ")
        assertTrue(title.contains(StringUtil.prepareForSearch(" sulfate")))
        assertEquals("Copper sulfate", StringUtil.capitalize("copper sulfate"))
    }

    @Test
    fun ioErrorsEndLoadsQuietlyAndOtherErrorsPass() {
        // An IOException becomes plain completion with no value, while any other error still
        // reaches the subscriber.
        Maybe.error<String>(IOException()).compose(RxUtils::ignoreIoError).test().assertNoErrors().assertComplete()
        Maybe.error<String>(IllegalStateException()).compose(RxUtils::ignoreIoError).test()
            .assertError(IllegalStateException::class.java)
    }
}

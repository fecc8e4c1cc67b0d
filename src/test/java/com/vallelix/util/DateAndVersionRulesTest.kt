/*
 * Checks ISO-8601 date formatting in UTC, the comparator that orders API version strings, the
 * choice of the highest version among switched-on feature toggles, and retryWithDelay on an RxJava
 * Single.
 */
package com.vallelix.util

import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleModel
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

class DateAndVersionRulesTest {

    @Test
    fun formatsDatesAsUtcIso8601() {
        // 1614834367089 ms prints in UTC with milliseconds and a Z suffix.
        assertEquals("2021-03-04T05:06:07.089Z", DateUtil().formatAsIso8601US(Date(1614834367089L)))
        assertNull(DateUtil().formatAsIso8601US(null))
    }

    @Test
    fun highestApiVersionOfTheSwitchedOnTogglesWins() {
        val comparator = apiVersionsComparator()
        // Parts compare as numbers, so 9 < 11 puts 1.9 below 1.11.7, and a missing part counts as
        // 0.
        assertTrue(comparator.compare("1.9", "1.11.7") < 0)
        assertEquals(0, comparator.compare("1.12", "1.12.0"))
        val versions = LocalFeatureToggleModel(postableOptionsEndpoint = true, multiplePins = true).extractApiVersions()
        assertEquals("1.13.0", versions.maxWithOrNull(comparator))
        assertNull(LocalFeatureToggleModel(cachedDatabase = true).extractApiVersions().maxWithOrNull(comparator))
    }

    @Test
    fun retriesWithDelayUpToTheLimitThenFails() {
        val attempts = AtomicInteger()
        val failingTwice = Single.fromCallable {
            if (attempts.incrementAndGet() <= 2) throw IOException("down") else "up"
        }
        // Two retries allow three attempts: the first two fail and the third returns up.
        assertEquals("up", failingTwice.retryWithDelay(2, 1).blockingGet())

        attempts.set(0)
        val error = runCatching { failingTwice.retryWithDelay(1, 1).blockingGet() }.exceptionOrNull()
        // blockingGet wraps a checked IOException in a RuntimeException, so either form is
        // accepted; one retry means exactly two attempts.
        assertTrue(error?.cause is IOException || error is IOException)
        assertEquals(2, attempts.get())
    }
}

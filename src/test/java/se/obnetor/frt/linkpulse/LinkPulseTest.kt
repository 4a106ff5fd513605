/*
 * Drives LinkPulse trackers against the shared Collector and checks the path, query key order and
 * encoding of each hit. It also checks that two hits go out for Environment.MBL and that a hit
 * leaves storage only after a 200 answer.
 */
package se.obnetor.frt.linkpulse

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.obnetor.frt.Collector
import se.obnetor.frt.Collector.query

@RunWith(RobolectricTestRunner::class)
class LinkPulseTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun collector() {
        // Collector is shared by every test, so a leftover failure count must not leak into this
        // one.
        Collector.failures.set(0)
    }

    @Test
    fun defaultHitKeepsAllowedKeysSortedAndEncodedAndIsDeletedOnceSent() {
        LinkPulse.getInstance(context).newTracker().send(mapOf("p" to "a b", "i" to "cust", "x" to "y"), Environment.DEFAULT)

        val request = Collector.take()
        assertEquals("/p", request.requestUrl!!.encodedPath)
        // x is dropped, and the kept keys follow _r in sorted order rather than in map order.
        assertEquals(listOf("_r", "i", "p"), request.query().map { it.first })
        assertTrue(request.path!!.endsWith("&i=cust&p=a%20b"))
        Collector.awaitNoStoredHits(context)
        assertEquals(0, Collector.storedHits(context))
    }

    @Test
    fun mblHitIsSentOnceWithHardcodedKeysAndOnceInMblStyle() {
        val attributes = mapOf("p" to "page", "i" to "cust", "mt" to "news", "u" to "user", "ns" to "1")
        LinkPulse.getInstance(context).newTracker().send(attributes, Environment.MBL)

        // Keyed by path since the order of the two requests is not asserted.
        val requests = listOf(Collector.take(), Collector.take()).associateBy { it.requestUrl!!.encodedPath }
        assertEquals(listOf("_r", "i", "mt", "p"), requests.getValue("/mbl-host/p").query().map { it.first })
        assertEquals(listOf("_r", "i", "ns", "p", "u"), requests.getValue("/mbl-host/mbl").query().map { it.first })
        Collector.awaitNoStoredHits(context)
    }

    @Test
    fun failedHitStaysStoredAndIsRetriedAtTheNextTick() {
        // The first send and the first retry get 500; the second retry gets 200.
        Collector.failures.set(2)
        LinkPulse.getInstance(context).newTracker().send(mapOf("p" to "retry"), Environment.DEFAULT)

        Collector.take()
        val firstFailure = System.currentTimeMillis()
        Collector.take()
        // More than 700 ms between the two attempts shows the retry waits for a later tick.
        assertTrue(System.currentTimeMillis() - firstFailure > 700)
        assertEquals(1, Collector.storedHits(context))

        Collector.take()
        Collector.awaitNoStoredHits(context)
        assertEquals(0, Collector.storedHits(context))
    }
}

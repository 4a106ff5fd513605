/*
 * Checks LinkPulseService and LinkPulseMblService end to end through Collector. The config maps,
 * filters and overrides event attributes into query values, and the channel follows the screen
 * size qualifier. MBL hits track sessions through the statistics.linkpulse preferences. A missing
 * customerIdentifier surfaces only when an event is logged.
 */
package se.obnetor.frt.statistics

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.obnetor.frt.Collector
import se.obnetor.frt.Collector.query
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LinkPulseServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val attributes = mapOf("kind" to "news", "section" to "sport", "title" to "Goal & win", "loggedIn" to true)

    /**
     * customerIdentifier is put only when non-null, so passing null leaves the key out entirely.
     */
    private fun config(customerIdentifier: String? = "cust") = mutableMapOf<String, Any>(
            "commonMapping" to listOf(mapOf("variable" to "p", "template" to "app/{{section}}")),
            "mapping" to mapOf("article" to listOf(
                    mapOf("variable" to "t", "template" to "{{title}}"),
                    mapOf("variable" to "s", "template" to "{{author}}", "requireNotEmpty" to "{{author}}"))),
            "filter" to mapOf("open" to listOf(
                    mapOf("op" to "equal", "key" to "kind", "value" to "news"),
                    mapOf("op" to "unknown", "key" to "kind", "value" to "ads"))),
            "overrides" to listOf(
                    mapOf("matching" to mapOf("section" to "sport"), "values" to mapOf("mt" to "sport-override")),
                    mapOf("matching" to mapOf("absent" to "x"), "values" to mapOf("r" to "never")))
    ).apply { customerIdentifier?.let { put("customerIdentifier", it) } }

    @Before
    fun collector() {
        Collector.failures.set(0)
    }

    @Test
    fun viewEventSendsOneMappedHitAndOtherEventsSendNothing() {
        val service = LinkPulseService().apply { init(context, config()) }
        assertEquals("LinkPulseService:cust", service.identifier)

        // Only the fourth event should reach Collector; the preceding three have no view name,
        // kind ads, or the front view. The assertions on the first request received hold only if
        // none of those three sent anything.
        service.logEvent(StatisticsEvent("open", null, attributes))
        service.logEvent(StatisticsEvent("open", "article", attributes + ("kind" to "ads")))
        service.logEvent(StatisticsEvent("open", "front", attributes))
        service.logEvent(StatisticsEvent("open", "article", attributes))

        val request = Collector.take()
        assertEquals("/p", request.requestUrl!!.encodedPath)
        // mt comes from the matching override, and t keeps the raw ampersand because the templates
        // don't HTML-escape.
        assertEquals(mapOf("c" to "mobile_android_app", "i" to "cust", "mt" to "sport-override", "p" to "app/sport",
                "pwu" to "1", "t" to "Goal & win"), request.query().toMap() - "_r")
        Collector.awaitNoStoredHits(context)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletSendsTheTabletChannel() {
        LinkPulseService().apply { init(context, config()) }.logEvent(StatisticsEvent("open", "article", attributes))

        assertEquals("tablet_android_app", Collector.take().requestUrl!!.queryParameter("c"))
        Collector.awaitNoStoredHits(context)
    }

    @Test
    fun mblServiceSendsInstallationAndSessionKeys() {
        val service = LinkPulseMblService().apply { init(context, config()) }
        assertEquals("LinkPulseMblService:cust", service.identifier)
        val event = StatisticsEvent("open", "article", attributes)

        service.logEvent(event)
        service.logEvent(event)
        // The last event 45 minutes ago starts a new session.
        context.getSharedPreferences("statistics.linkpulse", Context.MODE_PRIVATE).edit()
                .putLong("last_event", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(45)).commit()
        service.logEvent(event)

        // Three events each send two hits, one to /mbl-host/p and one to /mbl-host/mbl; only the
        // latter three are kept.
        val mbl = List(6) { Collector.take() }.filter { it.requestUrl!!.encodedPath == "/mbl-host/mbl" }.map { it.query().toMap() }
        assertEquals(listOf("1", "0", "1"), mbl.map { it["ns"] })
        // 2700 is the 45 minutes written into last_event, counted in seconds.
        assertEquals(listOf("0", "0", "2700"), mbl.map { it["rt"] })
        assertEquals(listOf("1"), mbl.map { it["lu"] }.distinct())
        // All three hits carry the same non-null u.
        assertEquals(1, mbl.map { it["u"] }.distinct().filterNotNull().size)
        Collector.awaitNoStoredHits(context)
    }

    @Test
    fun configWithoutCustomerIdentifierFailsWhenUsed() {
        val service = LinkPulseService().apply { init(context, config(customerIdentifier = null)) }

        // init accepted the config, so the exception is expected from logEvent.
        assertThrows(InvalidLinkPulseConfigurationException::class.java) {
            service.logEvent(StatisticsEvent("open", "article", attributes))
        }
    }
}

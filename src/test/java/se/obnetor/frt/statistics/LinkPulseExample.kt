package se.obnetor.frt.statistics

import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * `mvn -B test -Dtest=LinkPulseExample`: Robolectric stands in for Android and a MockWebServer on
 * localhost for both LinkPulse collectors, which print each request line they receive.
 */
@RunWith(RobolectricTestRunner::class)
class LinkPulseExample {
    @Test
    fun run() {
        // An empty MockResponse answers 200 to every request.
        val collector = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse()
            }
            start()
        }
        // The MBL collector is told apart by the /mbl-host/ path prefix on the same server.
        System.setProperty("linkpulse.url", collector.url("/").toString())
        System.setProperty("linkpulse.mbl.url", collector.url("/mbl-host/").toString())

        val config = mutableMapOf<String, Any>(
                "customerIdentifier" to "example",
                "commonMapping" to listOf(mapOf("variable" to "p", "template" to "{{section}}/{{title}}")),
                "mapping" to mapOf("article" to listOf(mapOf("variable" to "t", "template" to "{{title}}"))))
        val services = listOf(LinkPulseService(), LinkPulseMblService())
        services.forEach { it.init(RuntimeEnvironment.getApplication(), config) }
        listOf("Weather", "Sports").forEach { title ->
            val event = StatisticsEvent("view", "article", mapOf("section" to "news", "title" to title, "loggedIn" to true))
            services.forEach { it.logEvent(event) }
        }

        // Each view event gives one default hit and two MBL hits.
        repeat(6) { println(collector.takeRequest(10, TimeUnit.SECONDS)?.requestLine) }
        collector.shutdown()
    }
}

package se.obnetor.frt

import android.content.Context
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import se.obnetor.frt.linkpulse.register.HitsRegister

/**
 * One MockWebServer on localhost in place of both LinkPulse collectors. LinkPulse and its
 * services are process-wide, so every test shares it: touch it before the first LinkPulse call.
 */
object Collector {
    /** How many of the next requests are answered 500; the others get 200. */
    val failures = AtomicInteger()

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                    MockResponse().setResponseCode(if (failures.getAndUpdate { maxOf(it - 1, 0) } > 0) 500 else 200)
        }
        start()
        // Both collectors share this server. The MBL one is told apart by the /mbl-host/ path
        // prefix.
        System.setProperty("linkpulse.url", url("/").toString())
        System.setProperty("linkpulse.mbl.url", url("/mbl-host/").toString())
    }

    fun take(): RecordedRequest =
            server.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("No request reached the collector")

    /** The query's keys in order, each with its value. */
    fun RecordedRequest.query(): List<Pair<String, String?>> =
            requestUrl!!.queryParameterNames.map { it to requestUrl!!.queryParameter(it) }

    /** Room refuses the main thread, which runs the tests. */
    fun storedHits(context: Context): Int =
            FutureTask { HitsRegister.getInstance(context).hitDao().numberOfHits() }.also { Thread(it).start() }.get()

    fun awaitNoStoredHits(context: Context) {
        // Returns after 5 s even if hits remain, so callers that care assert the count themselves.
        val end = System.currentTimeMillis() + 5000
        while (storedHits(context) > 0 && System.currentTimeMillis() < end) Thread.sleep(50)
    }
}

/*
 * Sends stored hits from the HitDao to the HTTP service for each hit's environment, on a
 * one-second polling loop that runs only while wake-ups keep arriving. wakeUp() records the time
 * and starts the loop if it is stopped. Each tick checks the timeout under the same lock, may
 * dispose the subscription, and then makes one call to conditionalSend. conditionalSend sends
 * every stored hit synchronously, and handle deletes a hit only after a successful response, so
 * failed hits stay for later ticks.
 */
package se.obnetor.frt.linkpulse.dispatcher

import android.net.Uri
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import retrofit2.Response
import se.obnetor.frt.linkpulse.Environment
import se.obnetor.frt.linkpulse.register.Hit
import se.obnetor.frt.linkpulse.register.HitDao
import timber.log.Timber

/**
 * Hits are routed by looking up their environment here; a hit whose environment has no entry is
 * neither sent nor deleted.
 */
internal class LinkPulseDispatcher(
    private val serviceHolders: Map<Environment, ServiceHolder>,
    private val dao: HitDao
) {

    /**
     * Set for the span of one pass over the hits, so an overlapping tick returns at once instead
     * of sending the same hits twice.
     */
    private var isSending = false
    /**
     * Non-null exactly while the loop runs; wakeUp treats null as stopped.
     */
    private var subscription: Disposable? = null
    /**
     * Initialised at construction, so the first timeout counts from then until a wakeUp moves it.
     */
    private var last = System.currentTimeMillis()

    // Polls every second and stops polling once no wake-up happened within TIMEOUT
    private fun start() {
        subscription?.dispose()
        // An initial delay of 0 makes the first tick fire at once on an io thread.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Consumer<Long> {
                override fun accept(tick: Long?) {
                    // Pauses after 5000 ms without a wake-up, but still sends once on this tick.
                    // Holds the lock wakeUp() takes, so a wake-up can't slip between check and pause.
                    synchronized(this@LinkPulseDispatcher) {
                        // With the last wake-up at 0 ms, a tick at 5000 ms continues (not
                        // greater), and a tick at 6000 ms pauses.
                        if (System.currentTimeMillis() - last > TIMEOUT) {
                            pause()
                        }
                    }
                    conditionalSend()
                }

            })
    }

    private fun conditionalSend() {
        if (isSending) {
            Timber.d("Already sending")
            return
        }

        // All hits are read once per pass; hits stored during the pass wait for the next tick.
        val hits = dao.all()
        if (hits.isEmpty()) {
            return
        }

        Timber.d("Trying to send ${hits.size} hits")
        isSending = true

        hits.forEach { hit ->
            try {

                val params = hit.queryParams.toQueryMap()
                serviceHolders[hit.environment]?.let { serviceHolder ->
                    if (hit.mbl) {
                        // The holders are fixed at construction, so an mbl hit without an mbl
                        // service could never be sent and is dropped.
                        if (serviceHolder.mblApi != null) {
                            val response = serviceHolder.mblApi.logMbl(params).execute()
                            handle(response, hit)
                        } else {
                            Timber.e("Deleting hit that we can never handle..")
                            dao.delete(hit)
                        }
                    } else {
                        // execute() blocks the io thread; an IOException skips only this hit, and
                        // the remaining hits are still tried.
                        val response = serviceHolder.loggerApi.logPageView(params).execute()
                        handle(response, hit)
                    }
                }
            } catch (e: IOException) {
                Timber.d(e, "Failed to send hit, will retry later")
            }
        }

        isSending = false

        // Hits that are left, including ones that just failed, wait for the next tick.
        val numberOfHits = dao.numberOfHits()
        if (numberOfHits > 0) {
            Timber.d("$numberOfHits more hits left to send...")
        }
    }

    /**
     * A non-2xx status keeps the hit, so it is resent on a later tick.
     */
    private fun <T: Any> handle(response: Response<T>, hit: Hit) {
        if (response.isSuccessful) {
            Timber.d("Sent hit ${hit.queryParams}")
            dao.delete(hit)
            Timber.d("Deleted hit")
        }
    }

    private fun pause() {
        subscription?.dispose()
        subscription = null
    }

    /**
     * Shares the lock with the timeout check, so a wake-up is never lost between that check and
     * pause().
     */
    @Synchronized
    fun wakeUp() {
        last = System.currentTimeMillis()
        if (subscription == null) {
            start()
        }
    }

    companion object {
        val TIMEOUT = TimeUnit.SECONDS.toMillis(5)
    }
}

// Ignore malformed params...
internal fun String.toQueryMap(): Map<String, String> {
    // "a=1&b=x%20y&c" gives {a=1, b=x y}, and c is logged and dropped. "a=b=c" has three parts and
    // is also dropped. Only values are decoded, and a repeated key keeps its last value.
    val map = mutableMapOf<String, String>()
    split("&").forEach {
        val pair = it.split("=")
        if (pair.size == 2) {
            map[pair[0]] = Uri.decode(pair[1])
        } else {
            Timber.w("failed to convert query param $it")
        }
    }
    return map
}

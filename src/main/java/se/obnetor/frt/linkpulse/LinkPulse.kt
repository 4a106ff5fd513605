/*
 * Queues hits through a relay so each one is stored in the hits register on a background thread
 * and the dispatcher is then woken to send it. One LinkPulse is cached in the companion object.
 * Trackers made from it hand hits back through addHit.
 */
package se.obnetor.frt.linkpulse

import android.content.Context
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.schedulers.Schedulers
import se.obnetor.frt.linkpulse.dispatcher.LinkPulseDispatcher
import se.obnetor.frt.linkpulse.dispatcher.ServiceProvider
import se.obnetor.frt.linkpulse.register.Hit
import se.obnetor.frt.linkpulse.register.HitsRegister

/**
 * Register different hits and provide functionality returning [LinkPulseTracker] that is used to
 * send the actual hit
 */
class LinkPulse private constructor(
        context: Context
) {
    private val register = HitsRegister.getInstance(context)
    private val relay: PublishRelay<Hit> = PublishRelay.create()

    /**
     * Each hit is handled on a new thread, so the database insert happens before wakeUp and never
     * runs on the caller's thread.
     */
    private val disposable = relay
            .observeOn(Schedulers.newThread())
            .subscribe { hit ->
                register.hitDao().insert(hit)
                dispatcher?.wakeUp()
            }

    companion object {
        private var dispatcher: LinkPulseDispatcher? = null
        private var linkPulse: LinkPulse? = null

        @JvmStatic
        fun getInstance(context: Context): LinkPulse {
            // Later calls return the cached instance and ignore their context. Only the first call
            // builds the dispatcher.
            linkPulse?.let {
                return it
            }

            val pulse = LinkPulse(context)
            dispatcher = LinkPulseDispatcher(
                    ServiceProvider.provide(),
                    HitsRegister.getInstance(context).hitDao(),
            )
            linkPulse = pulse

            return pulse
        }
    }

    fun newTracker(): LinkPulseTracker {
        return LinkPulseTracker(this)
    }

    internal fun addHit(hit: Hit) {
        relay.accept(hit)
    }
}

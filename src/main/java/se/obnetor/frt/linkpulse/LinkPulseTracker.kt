/*
 * Turns an attribute map into URL-encoded query strings, filtered by environment, and hands each
 * string to LinkPulse as a Hit. Keys are sorted, and only those listed in allowedKeys are kept.
 * Each send in the MBL environment registers two hits, one for each MBL key set, and DEFAULT
 * registers one.
 */
package se.obnetor.frt.linkpulse

import android.net.Uri
import se.obnetor.frt.linkpulse.register.Hit
import timber.log.Timber
import java.util.UUID

/**
 * Provides functionality for registering hits
 *
 * @property linkPulse instance of [LinkPulse]
 */
class LinkPulseTracker(private val linkPulse: LinkPulse) {
    /**
     * Each read makes a new UUID, so every hit built from it gets its own _r value.
     */
    private val cacheBuster: String
        get() = UUID.randomUUID().toString()

    fun send(attributes: Map<String, String>, environment: Environment) {
        val params = mutableMapOf<String, String>().apply {
            this["_r"] = cacheBuster
            putAll(attributes)
        }

        if (environment == Environment.MBL) {
            var event = params.toParams(mblStyle = false, environment = environment)
            Timber.d("Registering: $event")
            linkPulse.addHit(Hit(queryParams = event, environment = environment))

            // Refreshed before the second build so the mbl-style hit does not reuse the first
            // hit's _r value.
            params["_r"] = cacheBuster
            event = params.toParams(mblStyle = true, environment = environment)
            Timber.d("Registering: $event")
            linkPulse.addHit(Hit(queryParams = event, environment = environment, mbl = true))
        } else {
            val event = params.toParams()
            Timber.d("Registering: $event")
            linkPulse.addHit(Hit(queryParams = event))
        }
    }

    /**
     * Example: {"t":"a b","x":"1","_r":"u"} with DEFAULT sorts to _r, t, x, drops x as not allowed
     * and yields "_r=u&t=a%20b".
     */
    private fun Map<String, String>.toParams(
            mblStyle: Boolean = false,
            environment: Environment = Environment.DEFAULT
    ): String {
        // Puts '&' only between kept pairs, so skipped keys leave no stray separators.
        var isFirstParam = true
        val params = StringBuilder()

        this.keys.sorted().forEach { key ->
            allowedKeys(environment, mblStyle).takeIf {
                it.contains(key)
            }?.let {
                if (!isFirstParam) {
                    params.append("&")
                }

                params.append(key.encode())
                params.append("=")
                params.append(getValue(key))

                isFirstParam = false
            }
        }

        return params.toString()
    }

    private fun Map<String, String>.getValue(key: String) = Uri.encode(get(key))

    private fun String.encode() = Uri.encode(this)
}

/**
 * Keys that are allowed to be used in a hit for the given environment and style
 * */
internal fun allowedKeys(environment: Environment, mblStyle: Boolean = false): List<String> {
    // In MBL, mblStyle picks between the mbl key list and the hardcoded list. Both lists include
    // _r.
    return if (environment == Environment.MBL) {
        if (mblStyle) {
            // mbl style params
            listOf(
                    "i", "p", "c", "u",
                    "rt", "ns", "lu", "as",
                    "_r"
            )
        } else {
            // hardcoded params
            listOf(
                    "i", "p", "c", "t",
                    "s", "r", "mt", "mi",
                    "mp", "_r"
            )
        }
    } else {
        // default
        listOf(
                "p", "i", "c", "t",
                "s", "r", "tg", "mt",
                "ma", "mp", "mu", "mi",
                "md", "wc", "hv", "il",
                "co", "pw", "pwu", "sc",
                "_r"
        )
    }
}

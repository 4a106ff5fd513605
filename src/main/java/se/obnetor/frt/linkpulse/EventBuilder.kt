package se.obnetor.frt.linkpulse

import timber.log.Timber

/**
 * Collects the key value pairs used for hit-registration.
 *
 * The pairs are returned by calling the [build] method on [EventBuilder]
 * */
open class EventBuilder {
    protected val map = mutableMapOf<String, String>()

    fun setIdentifier(value: String) = apply { map["i"] = value }
    open fun setLoggedIn(value: Boolean) = apply { map["pwu"] = if (value) "1" else "0" }
    fun setChannel(isTablet: Boolean) = apply { map["c"] = if (isTablet) "tablet_android_app" else "mobile_android_app" }

    fun set(key: String?, value: String) =
        apply {
            key?.let {
                // Ampersands are stripped from keys because pairs are later joined with "&"; a
                // null key is only logged and nothing is stored.
                map[it.replace("&", "")] = value
            } ?: Timber.d("HitBuilder.set() called with a null paramName.")
        }

    fun build(): Map<String, String> {
        // Returns a copy, so later setter calls on this builder never change a map already built.
        val map = mutableMapOf<String, String>()
        map.putAll(this.map)
        return map
    }

    /**
     * No-op in the base builder, so onComplete is never called here; only MblEventBuilder sets
     * session keys and calls it.
     */
    open fun setSessionParameters(newSession: Boolean, returnTime: Long, onComplete: () -> Unit) = apply { /* no-op */ }
    open fun setUserIdentifier(value: String) = apply { /* no-op */ }
}

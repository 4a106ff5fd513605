@file:JvmName("LinkPulseTrackerKt")

package se.obnetor.frt.linkpulse

/**
 * Keys that are allowed to be used in a hit for the given environment and style
 * */
internal fun allowedKeys(environment: Environment, mblStyle: Boolean = false): List<String> {
    // "_r" is in every list so the cache buster always survives filtering.
    return if (environment == Environment.MBL) {
        // Mbl style carries user and session keys (u, rt, ns, lu) that the hardcoded style drops.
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

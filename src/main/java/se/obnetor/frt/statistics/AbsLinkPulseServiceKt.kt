@file:JvmName("AbsLinkPulseServiceKt")

package se.obnetor.frt.statistics

internal fun StatisticsEvent.isUserLoggedIn(): Boolean {
    // Accepts either a Boolean or the exact string "true"; anything else, including null, means
    // logged out.
    return when (val v = attributes["loggedIn"]) {
        is Boolean -> v
        else -> v == "true"
    }
}

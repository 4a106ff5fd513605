package se.obnetor.frt.linkpulse.dispatcher

import android.net.Uri
import timber.log.Timber

// Ignore malformed params...
internal fun String.toQueryMap(): Map<String, String> {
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

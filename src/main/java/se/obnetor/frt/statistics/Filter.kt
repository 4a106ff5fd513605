/*
 * One configured condition on event attributes; only "equal" compares, any other operator,
 * including null, logs a warning and lets the event pass.
 */
package se.obnetor.frt.statistics

import timber.log.Timber

data class Filter(
    val op: String?,
    val key: String?,
    val value: String?
) {

    fun evaluate(event: StatisticsEvent): Boolean {
        return when (op) {
            "equal" -> event.attributes[key] == value
            else -> {
                Timber.w("Invalid operator $op")
                true
            }
        }
    }
}

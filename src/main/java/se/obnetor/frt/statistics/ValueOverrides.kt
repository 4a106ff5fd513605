/*
 * Holds attribute conditions and override values; when matches accepts an event, putValues copies
 * each value into the EventBuilder under its key.
 */
package se.obnetor.frt.statistics

import se.obnetor.frt.linkpulse.EventBuilder

data class ValueOverrides(
        val matching: Map<String, String>,
        val values: Map<String, String>) {

        /**
         * An empty matching map matches every event, and a key missing from the attributes fails
         * the match.
         */
        fun matches(event: StatisticsEvent): Boolean {
                for (key in matching.keys) {
                        if (event.attributes[key] != matching[key]) {
                                return false
                        }
                }
                return true
        }

        fun putValues(eventBuilder: EventBuilder) {
                for (entry in values) {
                        eventBuilder.set(entry.key, entry.value)
                }
        }
}

package se.obnetor.frt.statistics

import android.content.Context

class StatisticsManager {

    /**
     * A statistics backend; each one is set up by [init] with its own configuration map and then
     * receives every logged event.
     */
    interface StatisticsService {
        /**
         * The LinkPulse services give "ClassName:customerIdentifier", such as
         * "LinkPulseService:cust", so each customer's service is told apart.
         */
        val identifier: String

        fun init(context: Context, config: MutableMap<String, Any>)

        fun globalAttributesUpdated(globalAttributes: MutableMap<String, Any>)

        fun logEvent(event: StatisticsEvent)
    }
}

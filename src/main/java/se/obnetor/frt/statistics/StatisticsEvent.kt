package se.obnetor.frt.statistics

/**
 * A view event is one that has a view name.
 */
class StatisticsEvent(
        val eventName: String,
        val viewName: String? = null,
        val attributes: Map<String, Any> = emptyMap()) {

    /**
     * LinkPulseService sends nothing for an event that is not a view event.
     */
    val isViewEvent: Boolean
        get() = viewName != null
}
